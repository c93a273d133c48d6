// Stand-in for media3's DefaultAnalyticsCollector.MediaPeriodQueueTracker, compile-only support for library internals the app's sources carry.
package app.actions;

import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.exoplayer.source.MediaSource;

public class PeriodQueueTracker {
    public Object periodQueue;
    public Object headPeriodId;
    public Object latestPeriodId;
    public Object currentPeriodId;
    public Object period;
    public Object timeline;

    /** The period playing now: the queue's head while the player has a timeline. */
    public static MediaSource.MediaPeriodId findCurrentPeriodId(Player player, com.google.common.collect.ImmutableList queue, MediaSource.MediaPeriodId head, Timeline.Period period) {
        return player.getCurrentTimeline() == null ? null : head;
    }

    public void updateTimeline(Object timeline) {
        this.timeline = timeline;
    }
}
