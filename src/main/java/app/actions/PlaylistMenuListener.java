/*
 * Handles playlist menu buttons according to action: 0 replaces the current screen with an
 * add-tracks screen, 1 and 2 both show the playlist detail, and any other value asks to confirm
 * deletion. On the add screen, one search BackgroundTask is run by the search button, by every
 * text change and by a deferred first run. A SearchResultHandler adds tapped results and counts
 * them in the title. The Finish button reuses this class with action 1 to return to the detail
 * view.
 */
package app.actions;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmerix.radio.MainActivity;
import com.telmerix.radio.R;

public final class PlaylistMenuListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final LocalPlaylist playlist;
    
    public PlaylistMenuListener(MainActivity a, LocalPlaylist p, int action) {
        this.action = action;
        activity = a;
        playlist = p;
    }
    
    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                MainActivity a = activity;
                // removeScreenView runs before the new screen is inflated and stored in
                // currentScreenView, so the old screen is dealt with first.
                a.removeScreenView();
                a.currentScreenView = LayoutInflater.from(a).inflate(R.layout.fragment_add_playlist_track, null, false);
                ViewGroup content = (FrameLayout) a.findViewById(android.R.id.content);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // The bottom margin comes from getBottomInset, so the screen's lower edge stops
                // that many pixels above the bottom of the content frame.
                params.bottomMargin = a.getBottomInset();
                content.addView(a.currentScreenView, params);
                TextView titleView = (TextView) a.currentScreenView.findViewById(R.id.addTrackPlaylistTitle);
                // One-element arrays let the handler and this method share a mutable count, and a
                // search task that is created only after the handler that needs it.
                int[] addedCounter = {0};
                Runnable[] searchRunnables = new Runnable[1];
                LocalPlaylist p = playlist;
                titleView.setText("Add to " + p.name);
                TextView searchInput = (EditText) a.currentScreenView.findViewById(R.id.addTrackSearchInput);
                RecyclerView results = (RecyclerView) a.currentScreenView.findViewById(R.id.addTrackRecyclerView);
                results.setLayoutManager(new LinearLayoutManager(a));
                TrackAdapter adapter = new TrackAdapter(
                        new SearchResultHandler(a, p, addedCounter, titleView, searchRunnables), null, "Add", "Share");
                results.setAdapter(adapter);
                View searchButton = (Button) a.currentScreenView.findViewById(R.id.addTrackSearchButton);
                BackgroundTask search = new BackgroundTask(a, searchInput, p, adapter, 2);
                // Lets each added track re-run the current search
                searchRunnables[0] = search;
                searchButton.setOnClickListener(view -> search.run());
                searchInput.addTextChangedListener(new TextWatcherListener(2, search));
                ((Button) a.currentScreenView.findViewById(R.id.finishAddingTracksButton))
                        .setOnClickListener(new PlaylistMenuListener(a, p, 1));
                // The first search is not run here directly but handed to runWhenTracksReady.
                a.runWhenTracksReady(search);
                break;
            }

            case 1:
                activity.showPlaylistDetail(playlist);
                break;

            case 2:
                activity.showPlaylistDetail(playlist);
                break;

            default:
                // The message mentions the account only when signed in. Cancel just dismisses, and
                // Delete passes to DialogClickListener with action 2.
                new AlertDialog.Builder(activity).setTitle("Delete playlist?")
                        .setMessage(new StringBuilder("Delete \u201c").append(playlist.name).append("\u201d")
                        .append(activity.isAccountMode() ? " from this phone and your Harborline Radio account?" : " from this phone?")
                        .toString()).setNegativeButton("Cancel", null)
                        .setPositiveButton("Delete", new DialogClickListener(activity, playlist, 2)).show();
                break;
        }
    }
}
