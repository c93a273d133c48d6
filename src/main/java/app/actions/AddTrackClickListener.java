package app.actions;

import android.view.View;

import com.telmerix.radio.MainActivity;

import java.util.ArrayList;

/**
 * Inserts a track into the playlist at a chosen position, saves it, queues the remote add, and
 * refreshes the still-shown screen.
 */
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
        LocalPlaylist p = playlist;
        ArrayList<String> trackKeys = p.tracks;
        String k = trackKey;
        
        MainActivity a = activity;
        
        // A key already present is not added again, but the refresh below still runs.
        if (!trackKeys.contains(k)) {
            int listSize = trackKeys.size();
            // An index past the end appends the track. For example, index 5 with 3 tracks inserts
            // at 3.
            trackKeys.add(Math.min(index, listSize), k);
            
            a.savePlaylists();
            a.runAccountTask("Added on this phone but not synced.", new PlaylistTrackUpdate(a, p, k, 1));
        }
        
        // Only refresh while the screen this listener belongs to is still shown
        if (a.currentScreenView == view) {
            onAdded.run();
        }
    }
}
