/*
 * Adds a tapped search result to the playlist being built. A duplicate gets an "Already in" toast.
 * A new key is appended, saved locally, queued for remote sync and counted in the shared title
 * text, and then the current search is run again.
 */
package app.actions;

import android.widget.TextView;
import android.widget.Toast;

import com.telmerix.radio.MainActivity;

import java.util.ArrayList;

public final class SearchResultHandler implements TrackPlayListener {
    public final MainActivity activity;
    public final LocalPlaylist playlist;
    public final int[] addedCounter;
    public final TextView statusView;
    public final Runnable[] searchRunnables;
    
    public SearchResultHandler(MainActivity a, LocalPlaylist p, int[] addedHolder, TextView titleView, Runnable[] runnableHolder) {
        activity = a;
        playlist = p;
        addedCounter = addedHolder;
        statusView = titleView;
        searchRunnables = runnableHolder;
    }
    
    @Override
    public final void onPlay(Track track) {
        final LocalPlaylist p = playlist;
        ArrayList<String> trackKeys = p.tracks;
        
        String k = track.key;
        
        // A track without a key cannot be stored in the key list, so it is ignored without any
        // message.
        if (k == null) return;
        
        String playlistName = p.name;
        
        if (trackKeys.contains(k)) {
            Toast.makeText(activity, "Already in " + playlistName, Toast.LENGTH_SHORT).show();
            return;
        }
        
        trackKeys.add(k);
        activity.savePlaylists();
        activity.runAccountTask("Added on this phone but not synced.", new PlaylistTrackUpdate(activity, p, k, 1));
        
        addedCounter[0]++;
        // After the second add to a playlist named "Road", the title reads "Add to Road  •  2
        // added"; the count lives in the array shared with the screen that built this handler.
        String statusText = "Add to " + playlistName + "  \u2022  " + addedCounter[0] + " added";
        statusView.setText(statusText);
        
        // The slot is filled only after this handler is built, so it is checked for null before
        // the search is run again.
        Runnable r = searchRunnables[0];
        if (r != null) {
            r.run();
        }
    }
}
