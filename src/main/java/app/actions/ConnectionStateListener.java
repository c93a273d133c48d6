package app.actions;

import com.telmerix.radio.MainActivity;
import com.telmerix.radio.R;

import app.media.player.PlaybackError;
import app.media.player.PlayerEventListener;

/**
 * State and playing changes redraw the play button. An error instead switches the status text,
 * button and dot to the offline, try-again look.
 */
public final class ConnectionStateListener implements PlayerEventListener {
    public final MainActivity activity;
    
    public ConnectionStateListener(MainActivity a) {
        activity = a;
    }
    
    @Override
    public final void onPlaybackStateChanged(int a) {
        String[] SORT_OPTIONS = MainActivity.SORT_OPTIONS;
        activity.updatePlayButton();
    }
    
    @Override
    public final void onIsPlayingChanged(boolean a) {
        String[] SORT_OPTIONS = MainActivity.SORT_OPTIONS;
        activity.updatePlayButton();
    }
    
    @Override
    public final void onPlayerError(PlaybackError e) {
        MainActivity a = activity;
        a.statusText.setText(R.string.unable_to_connect);
        a.playButton.setText(R.string.try_again);
        a.liveDot.setBackgroundResource(R.drawable.status_dot_offline);
    }
}
