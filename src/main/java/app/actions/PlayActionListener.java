/*
 * Handles play and shuffle buttons for a track list, with type choosing the action. Types 0 and 3
 * queue the list and play its first track; types 1 and 4 start a shuffled queue, or turn off a
 * shuffle already running on the same tracks; type 2 reshuffles Up Next around the track now
 * playing. A shuffled queue is passed together with the unshuffled list to setQueueWithOrder.
 */
package app.actions;

import android.view.View;
import android.widget.Toast;

import com.telmerix.radio.MainActivity;

import java.util.ArrayList;
import java.util.Collections;

public final class PlayActionListener implements View.OnClickListener {
    public final int type;
    public final MainActivity activity;
    public final ArrayList tracks;

    public PlayActionListener(MainActivity activity, ArrayList tracks, int type) {
        this.type = type;
        this.activity = activity;
        this.tracks = tracks;
    }

    @Override
    public final void onClick(View v) {
        ArrayList shuffled;
        switch (this.type) {
            case 0:
                // Types 0 and 1 check for an empty list first, and type 0 queues a copy of the
                // list rather than the list itself.
                if (this.tracks.isEmpty()) {
                    Toast.makeText(this.activity, "Nothing to play yet", Toast.LENGTH_SHORT).show();
                    return;
                }
                this.activity.setQueue(new ArrayList(this.tracks));
                this.activity.playTrack((Track) this.tracks.get(0));
                return;
            case 1:
                // Pressing shuffle again while shuffle is on for the same tracks turns it off
                // instead of reshuffling.
                if (this.activity.shuffleEnabled && this.activity.sameTracks(this.tracks)) {
                    this.activity.toggleShuffle();
                    return;
                } else if (this.tracks.isEmpty()) {
                    Toast.makeText(this.activity, "Nothing to shuffle yet", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Two copies are made: ordered keeps the list order for setQueueWithOrder, and
                    // shuffled sets the playback order and supplies the first track.
                    ArrayList ordered = new ArrayList(this.tracks);
                    shuffled = new ArrayList(this.tracks);
                    Collections.shuffle(shuffled);
                    this.activity.setQueueWithOrder(ordered, shuffled);
                    this.activity.playTrack((Track) shuffled.get(0));
                    return;
                }
            case 2:
                ArrayList originalOrder = this.activity.originalOrder;
                PlaybackController player = this.activity.playbackController;
                Track playerCurrentTrack;
                if (player == null) {
                    playerCurrentTrack = null;
                } else {
                    // Refreshes the controller's current track before reading it; with no
                    // controller or no current track, the click does nothing.
                    player.syncCurrentTrack();
                    playerCurrentTrack = player.currentTrack;
                }
                if (playerCurrentTrack != null) {
                    shuffled = new ArrayList(this.tracks);
                    Collections.shuffle(shuffled);
                    // Keep the playing track first, then the shuffled rest
                    ArrayList upNext = new ArrayList();
                    upNext.add(playerCurrentTrack);
                    upNext.addAll(shuffled);
                    // The original order comes from originalOrder, or from a copy of the current
                    // queue when originalOrder is empty; upNextKey is cleared before the Up Next
                    // screen is shown.
                    this.activity.setQueueWithOrder(originalOrder.isEmpty() ? new ArrayList(this.activity.queue) : new ArrayList(originalOrder), upNext);
                    this.activity.upNextKey = "";
                    this.activity.showUpNextScreen();
                    Toast.makeText(this.activity, "Up Next shuffled", Toast.LENGTH_SHORT).show();
                    return;
                }
                return;
            case 3:
                // Types 3 and 4 pass this.tracks itself rather than a copy.
                this.activity.setQueue(this.tracks);
                this.activity.playTrack((Track) this.tracks.get(0));
                return;
            default:
                if (this.activity.shuffleEnabled && this.activity.sameTracks(this.tracks)) {
                    this.activity.toggleShuffle();
                    return;
                }
                ArrayList shuffled2 = new ArrayList(this.tracks);
                Collections.shuffle(shuffled2);
                this.activity.setQueueWithOrder(this.tracks, shuffled2);
                this.activity.playTrack((Track) shuffled2.get(0));
                return;
        }
    }
}
