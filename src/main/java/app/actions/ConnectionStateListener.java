package app.actions;

import android.net.Uri;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import com.telmerix.radio.MainActivity;
import com.telmerix.radio.R;

/**
 * State and playing changes redraw the play button. An error instead switches the status text,
 * button and dot to the offline, try-again look. A new title from the station becomes the now
 * playing text, the one before it goes into the history.
 */
public final class ConnectionStateListener implements Player.Listener {
    public final MainActivity activity;
    public String artworkUrl = "";
    
    public ConnectionStateListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        activity.updateRadioStatus();
    }
    
    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        activity.updateRadioStatus();
    }
    
    @Override
    public final void onPlayerError(PlaybackException e) {
        activity.statusText.setText(R.string.unable_to_connect);
        activity.playButton.setText(R.string.try_again);
        activity.liveDot.setBackgroundResource(R.drawable.status_dot_offline);
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata metadata) {
        String title = metadata.title == null ? "" : metadata.title.toString().trim();
        // The station name stands for "nothing announced"; the same title again is no change.
        if (title.isEmpty() || title.equals(activity.getString(R.string.station_name)) || title.equals(activity.lastRadioTitle)) {
            return;
        }
        if (!activity.lastRadioTitle.isEmpty()) {
            // Newest first.
            CharSequence history = activity.historyText.getText();
            activity.historyText.setText(history.length() == 0 ? activity.lastRadioTitle : activity.lastRadioTitle + "\n" + history);
        }
        activity.lastRadioTitle = title;
        activity.nowPlayingText.setText(title);
        Uri artwork = metadata.artworkUri;
        String url = artwork == null ? "" : artwork.toString();
        if (!url.equals(artworkUrl)) {
            artworkUrl = url;
            // A URL that does not load (such as the packaged radio artwork) shows the radio artwork.
            activity.networkExecutor.execute(new ArtworkLoader(activity, url, 0));
        }
    }
}
