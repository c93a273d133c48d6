/*
 * Handles play and remove events from track lists on behalf of MainActivity. Kind decides how a
 * play is handled: kind 0 plays at once, kind 2 goes through a network check, and every other kind
 * first replaces the play queue with the adapter's tracks.
 */
package app.actions;

import com.telmerix.radio.MainActivity;

import java.util.ArrayList;

public final class TrackClickListener implements TrackPlayListener, TrackRemoveListener {
    public final int kind;
    public final MainActivity activity;

    public TrackClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onPlay(Track track) {
        switch (this.kind) {
            case 0:
                this.activity.playTrack(track);
                break;
            case 2:
                // With no playback controller, a kind 2 play is dropped without any call.
                if (this.activity.playbackController != null) {
                    this.activity.requireNetwork(track, new TrackAction(this.activity, track, 2));
                    break;
                }
                break;
            default:
                TrackAdapter trackAdapter = this.activity.trackAdapter;
                // The queue is cleared even without an adapter, so in that case only the tapped
                // track is played.
                this.activity.queue.clear();
                if (trackAdapter != null) {
                    ArrayList tracks = trackAdapter.tracks;
                    for (int i = 0; i < tracks.size(); i++) {
                        this.activity.queue.add((Track) tracks.get(i));
                    }
                    this.activity.restoreQueueOrder();
                    if (this.activity.playbackController != null) {
                        this.activity.playbackController.setTracks(this.activity.queue);
                    }
                }
                this.activity.playTrack(track);
                break;
        }
    }

    @Override
    public void onRemove(Track track) {
        // A remove event opens the add-to-playlist dialog for the track and does not remove it.
        this.activity.showAddToPlaylistDialog(track);
    }
}
