/*
 * Inserts one track key into a local playlist at a requested position when clicked, saves the
 * playlists and queues a remote add through runAccountTask with a PlaylistTrackUpdate using action
 * 1. The onAdded filter is rerun afterwards.
 */
package app.actions;

import android.view.View;

import com.telmerix.radio.MainActivity;

import java.util.ArrayList;

public final class AddTrackClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final LocalPlaylist playlist;
    public final String trackKey;
    public final int index;
    public final View view;
    public final PlaylistFilter onAdded;
    
    public AddTrackClickListener(MainActivity activity, LocalPlaylist playlist, String trackKey, int index, View view, PlaylistFilter onAdded) {
        this.activity = activity;
        this.playlist = playlist;
        this.trackKey = trackKey;
        this.index = index;
        this.view = view;
        this.onAdded = onAdded;
    }

    @Override
    public final void onClick(View v) {
        ArrayList<String> trackKeys = playlist.tracks;
        
        // A key already present is not added again, so nothing is saved or sent, but the refresh
        // below still runs.
        if (!trackKeys.contains(trackKey)) {
            int listSize = trackKeys.size();
            // Clamping to the size keeps add from throwing; with 3 keys and index 5 the key goes
            // to position 3, the end.
            trackKeys.add(Math.min(index, listSize), trackKey);
            
            activity.savePlaylists();
            activity.runAccountTask("Added on this phone but not synced.", new PlaylistTrackUpdate(activity, playlist, trackKey, 1));
        }
        
        // Only refresh while the screen this listener belongs to is still shown
        if (activity.currentScreenView == view) {
            onAdded.run();
        }
    }
}
