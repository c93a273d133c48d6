/*
 * Rebuilds what a local playlist screen shows: it resolves the playlist's stored keys to tracks,
 * filters them by the search box text, sorts them by the activity's sortIndex, and pushes the
 * result to the adapter, count label, empty message and sort control. It shares state by reference
 * with the screen that built it: visibleTracks is refilled in place, and the adapter is read from
 * slot 0 of adapterHolder. run() updates Android views directly, so it must run on the UI thread;
 * SortModeClickListener calls it after changing the sort.
 */
package app.actions;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.offline.SortComparator;

import com.telmerix.radio.MainActivity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PlaylistFilter implements Runnable {
    public final MainActivity activity;
    public final LocalPlaylist playlist;
    public final EditText searchInput;
    public final ArrayList visibleTracks;
    public final TrackAdapter[] adapterHolder;
    public final TextView countView;
    public final TextView emptyView;
    public final RecyclerView recyclerView;
    public final TextView sortView;

    public PlaylistFilter(MainActivity mainActivity, LocalPlaylist localPlaylist, EditText editText, ArrayList arrayList, TrackAdapter[] trackAdapterArr, TextView countView, TextView emptyView, RecyclerView recyclerView, TextView sortView) {
        this.activity = mainActivity;
        this.playlist = localPlaylist;
        this.searchInput = editText;
        this.visibleTracks = arrayList;
        this.adapterHolder = trackAdapterArr;
        this.countView = countView;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.sortView = sortView;
    }

    @Override
    public final void run() {
        Track track;
        MainActivity mainActivity = this.activity;
        LocalPlaylist localPlaylist = this.playlist;
        EditText editText = this.searchInput;
        ArrayList arrayList = this.visibleTracks;
        TrackAdapter[] trackAdapterArr = this.adapterHolder;
        TextView textView = this.countView;
        TextView textView2 = this.emptyView;
        RecyclerView recyclerView = this.recyclerView;
        TextView textView3 = this.sortView;
        // Builds two lookups, one by exact key and one by normalized key; in the normalized map, a
        // later track with the same normalized key replaces an earlier one.
        Map hashMap = new HashMap();
        Map hashMap2 = new HashMap();
        for (Object item : mainActivity.allTracks) {
            Track track2 = (Track) item;
            if (track2.key != null) {
                hashMap.put(track2.key, track2);
                hashMap2.put(MainActivity.normalizeKey(track2.key), track2);
            }
        }
        List arrayList2 = new ArrayList();
        // Keeps playlist order; keys that match neither map are skipped, so the playlist count
        // includes only tracks that can be resolved.
        for (Object item : localPlaylist.tracks) {
            String str = (String) item;
            Track track3 = (Track) hashMap.get(str);
            if (track3 == null) {
                track3 = (Track) hashMap2.get(MainActivity.normalizeKey(str));
            }
            if (track3 != null) {
                arrayList2.add(track3);
            }
        }
        // The query is trimmed and lowercased with Locale.ROOT, and each field is lowercased the
        // same way, so matching ignores case.
        String lowerCase = editText.getText().toString().trim().toLowerCase(Locale.ROOT);
        List arrayList3 = new ArrayList();
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            track = (Track) it.next();
            // An empty query keeps every track; otherwise a track passes if its title, artist,
            // album or any tag contains the query (checked in that order), and it is added at most
            // once.
            if (lowerCase.isEmpty()) {
                arrayList3.add(track);
            } else if (!track.title.toLowerCase(Locale.ROOT).contains(lowerCase)) {
                String field = track.artist;
                if (field == null || !field.toLowerCase(Locale.ROOT).contains(lowerCase)) {
                    field = track.album;
                    if (field == null || !field.toLowerCase(Locale.ROOT).contains(lowerCase)) {
                        Iterator tags = track.tags.iterator();
                        while (tags.hasNext()) {
                            String tag = (String) tags.next();
                            if (tag != null && tag.toLowerCase(Locale.ROOT).contains(lowerCase)) {
                                arrayList3.add(track);
                                break;
                            }
                        }
                    } else {
                        arrayList3.add(track);
                    }
                } else {
                    arrayList3.add(track);
                }
            } else {
                arrayList3.add(track);
            }
        }
        // Sort index 0 keeps playlist order; 1 sorts by FieldSelector(0) descending, where
        // reversing the nulls-last comparator puts null values first; 2 sorts ascending with nulls
        // last; 3 uses SortComparator(12).
        switch (mainActivity.sortIndex) {
            case 1:
                arrayList3.sort(Comparator.comparing(new FieldSelector(0), Comparator.nullsLast(Comparator.naturalOrder())).reversed());
                break;
            case 2:
                arrayList3.sort(Comparator.comparing(new FieldSelector(0), Comparator.nullsLast(Comparator.naturalOrder())));
                break;
            case 3:
                arrayList3.sort(new SortComparator(12));
                break;
        }
        // Refilled in place so that code holding this list sees the filtered result.
        arrayList.clear();
        arrayList.addAll(arrayList3);
        trackAdapterArr[0].setTracks(arrayList3);
        int size2 = arrayList2.size();
        // With no query, the label counts the whole playlist, for example "1 track" or "10
        // tracks"; with a query it reads like "3 of 10 tracks".
        textView.setText(lowerCase.isEmpty() ? size2 == 1 ? "1 track" : size2 + " tracks" : arrayList3.size() + " of " + size2 + " tracks");
        boolean empty = arrayList3.isEmpty();
        // The empty text replaces the list whenever nothing passes the
        // filter.
        textView2.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The sort control is hidden only when the playlist itself resolves to no tracks, not when
        // the filter leaves the list empty.
        textView3.setVisibility(size2 == 0 ? View.GONE : View.VISIBLE);
        textView2.setText(size2 == 0 ? "This playlist is empty.\nTap  + Add  to choose tracks." : "No tracks in this playlist match “" + editText.getText().toString().trim() + "”.");
    }
}
