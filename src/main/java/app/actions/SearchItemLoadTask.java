package app.actions;

import android.view.View;

import com.telmerix.radio.MainActivity;

import recycler.ItemCallback;

/**
 * Holds the activity, playlist, screen view and callbacks for one loaded item.
 */
public final class SearchItemLoadTask extends ItemCallback {
    public final MainActivity activity;
    public final TrackAdapter[] searchButtons;
    public final PlaylistFilter onLoaded;
    public final LocalPlaylist playlist;
    public final View view;
    
    public SearchItemLoadTask(MainActivity a, TrackAdapter[] b, PlaylistFilter c, LocalPlaylist p, View v) {
        activity = a;
        searchButtons = b;
        onLoaded = c;
        playlist = p;
        view = v;
        
        // index starts at -1.
        index = -1;
    }
}
