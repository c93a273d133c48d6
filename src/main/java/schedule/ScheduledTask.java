package schedule;

import app.actions.PlaybackController;
import app.actions.Track;

import com.telmerix.radio.MainActivity;

/**
 * Kind 5 is the activity's one-second tick: onStart posts it and onStop removes it, so it runs
 * only while the activity is in the foreground.
 */
public final class ScheduledTask implements Runnable {
    public final int kind;
    public final Object owner;

    public ScheduledTask(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        MainActivity activity = (MainActivity) owner;
        if (!activity.inForeground) {
            return;
        }
        PlaybackController controller = activity.playbackController;
        if (controller != null) {
            controller.updateProgress();
            // The Up Next list is rebuilt when the queue has moved on to another track.
            if ("up_next".equals(activity.currentTab) && !activity.queue.isEmpty()) {
                controller.syncCurrentTrack();
                Track current = controller.currentTrack;
                String key = current == null || current.key == null ? "" : current.key;
                if (!key.equals(activity.upNextKey)) {
                    activity.showUpNextScreen();
                }
            }
        }
        // Also refreshes the mini player.
        activity.updatePlayPauseButton();
        activity.uiHandler.postDelayed(this, 1000L);
    }
}
