package app.actions;

import com.telmerix.radio.MainActivity;

/**
 * Plays one track once requireNetwork lets it through. Kind 2 comes from the Sounds list and
 * first makes the visible list the queue; 0 (skip) and 1 (play) keep the queue as it is.
 */
public final class TrackAction implements Runnable {
    public final MainActivity activity;
    public final Track track;
    public final int kind;

    public TrackAction(MainActivity activity, Track track, int kind) {
        this.activity = activity;
        this.track = track;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MainActivity a = activity;
        PlaybackController controller = a.playbackController;
        // The check may finish after onDestroy has dropped the controller.
        if (controller == null) {
            return;
        }
        if (kind == 2 && a.trackAdapter != null) {
            a.setQueue(a.trackAdapter.tracks);
        }
        controller.play(track);
        a.markRecentlyPlayed(track);
        a.updateMiniPlayer();
    }
}
