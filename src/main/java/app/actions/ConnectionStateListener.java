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
        MainActivity a = activity;
        a.statusText.setText(R.string.unable_to_connect);
        a.playButton.setText(R.string.try_again);
        a.liveDot.setBackgroundResource(R.drawable.status_dot_offline);
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata metadata) {
        MainActivity a = activity;
        String title = metadata.title == null ? "" : metadata.title.toString().trim();
        // The station name stands for "nothing announced"; the same title again is no change.
        if (title.isEmpty() || title.equals(a.getString(R.string.station_name)) || title.equals(a.lastRadioTitle)) {
            return;
        }
        if (!a.lastRadioTitle.isEmpty()) {
            // Newest first.
            CharSequence history = a.historyText.getText();
            a.historyText.setText(history.length() == 0 ? a.lastRadioTitle : a.lastRadioTitle + "\n" + history);
        }
        a.lastRadioTitle = title;
        a.nowPlayingText.setText(title);
        Uri artwork = metadata.artworkUri;
        String url = artwork == null ? "" : artwork.toString();
        if (!url.equals(artworkUrl)) {
            artworkUrl = url;
            // A URL that does not load (such as the packaged radio artwork) shows the radio artwork.
            a.networkExecutor.execute(new ArtworkLoader(a, url, 0));
        }
    }
}
