package app.actions;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.telmerix.radio.MainActivity;

import java.util.ArrayList;

/**
 * Holds the activity, playlist, screen view and callbacks for one loaded item.
 * A row swiped left or right is removed with undo, as its Remove button does; rows can't be dragged.
 */
public final class SearchItemLoadTask extends ItemTouchHelper.SimpleCallback {
    public final MainActivity activity;
    public final TrackAdapter[] adapterHolder;
    public final PlaylistFilter filter;
    public final LocalPlaylist playlist;
    public final View view;
    // The adapter position of the last swiped row.
    public int index;
    
    public SearchItemLoadTask(MainActivity a, TrackAdapter[] holder, PlaylistFilter f, LocalPlaylist p, View v) {
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        activity = a;
        adapterHolder = holder;
        filter = f;
        playlist = p;
        view = v;
        
        // index starts at -1.
        index = -1;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        index = viewHolder.getBindingAdapterPosition();
        ArrayList<Track> tracks = adapterHolder[0].tracks;
        // A row that is already gone passes no track, and removeTrackWithUndo then only redraws.
        Track track = index >= 0 && index < tracks.size() ? tracks.get(index) : null;
        activity.removeTrackWithUndo(playlist, track, view, filter);
    }
}
