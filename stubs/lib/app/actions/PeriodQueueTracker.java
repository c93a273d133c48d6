// Stand-in for media3's DefaultAnalyticsCollector.MediaPeriodQueueTracker, compile-only support for library internals the app's sources carry.
package app.actions;

public class PeriodQueueTracker {
    public Object periodQueue;
    public Object headPeriodId;
    public Object latestPeriodId;
    public Object currentPeriodId;
    public Object period;
    public Object timeline;

    /** The period playing now: the queue's head while the player has a timeline. */
    public static z1.b0_2 findCurrentPeriodId(h1.d1_2 player, c5.m0_2 queue, z1.b0_2 head, h1.k1_2 period) {
        return player.m0() == null ? null : head;
    }

    public void updateTimeline(Object timeline) {
        this.timeline = timeline;
    }
}
