/*
 * Forwards player events into the shared PlaybackController and, through its AccountManager
 * holder, on to MainActivity. Every callback returns at once if the controller is released.
 * Otherwise it updates the controller's ready, playerPlaying and currentTrack fields from the
 * player before asking the activity to refresh. The activity is reached by casting the holder's
 * store to MainActivity, and each UI step is skipped when there is no holder.
 */
package app.actions;

import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;

import app.account.AccountManager;

import com.telmerix.radio.MainActivity;

public final class PlaybackListener implements Player.Listener {

    public final PlaybackController playback;

    public PlaybackListener(PlaybackController playback) {
        this.playback = playback;
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        PlaybackController controller = this.playback;
        AccountManager activityHolder = controller.activityHolder;
        if (controller.released) {
            return;
        }

        // Ready marks the controller ready. Ended clears playerPlaying and moves on by one track.
        if (state == Player.STATE_READY) {
            controller.ready = true;
            // syncCurrentTrack runs before refreshPlayback, so the refresh works from the synced
            // track.
            controller.syncCurrentTrack();
            if (activityHolder != null) {
                activityHolder.refreshPlayback();
            }
        }

        if (state == Player.STATE_ENDED) {
            controller.playerPlaying = false;
            if (activityHolder != null) {
                MainActivity activity = (MainActivity) activityHolder.store;
                activity.skipTrack(1);
            }
        }
    }

    @Override
    public final void onIsPlayingChanged(boolean playing) {
        PlaybackController controller = this.playback;
        AccountManager activityHolder = controller.activityHolder;
        if (controller.released) {
            return;
        }

        if (!playing) {
            // playing is false on this branch, so this clears the flag.
            controller.playerPlaying = playing;
            // When playing stops, the button is refreshed unless there is no player or the state
            // is 4 (ended).
            if (activityHolder != null && controller.player != null && controller.player.getPlaybackState() != Player.STATE_ENDED) {
                MainActivity activity = (MainActivity) activityHolder.store;
                activity.updatePlayPauseButton();
            }
        } else {
            controller.playerPlaying = true;
            if (activityHolder != null) {
                MainActivity activity = (MainActivity) activityHolder.store;

                // When this player starts, the activity's playerSession is paused if it is
                // playing, so the two do not play at once. The play/pause button is refreshed
                // afterwards.
                MediaController mp = activity.playerSession;
                if (mp != null && mp.isPlaying()) {
                    activity.playerSession.pause();
                }

                activity.updatePlayPauseButton();
            }
        }
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int reason) {
        PlaybackController controller = this.playback;
        if (controller.released) {
            return;
        }

        if (mediaItem != null) {
            String trackId = mediaItem.mediaId;
            // An id missing from tracksById leaves currentTrack unchanged, but the refresh still
            // runs for any non-null item.
            Track track = (Track) controller.tracksById.get(trackId);
            if (track != null) {
                controller.currentTrack = track;
            }
        }

        AccountManager activityHolder = controller.activityHolder;
        if (activityHolder != null && mediaItem != null) {
            activityHolder.refreshPlayback();
        }
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        PlaybackController controller = this.playback;
        if (controller.released) {
            return;
        }

        // Both flags are cleared before the toast, so an error leaves neither ready nor playerPlaying
        // set.
        controller.ready = false;
        controller.playerPlaying = false;

        AccountManager activityHolder = controller.activityHolder;
        // The toast needs the holder's store as its context, so without a holder the error is
        // recorded only in the flags.
        if (activityHolder != null) {
            Toast.makeText((MainActivity) activityHolder.store, "We’re having trouble playing this track. Please check that you have a stable internet connection and try again.", Toast.LENGTH_SHORT).show();
        }
    }
}
