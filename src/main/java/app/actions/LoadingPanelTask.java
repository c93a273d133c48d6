/*
 * Fills a list screen on the activity: type 0 builds a recently played screen from stored history
 * keys, and any other type builds a collections screen that groups tracks by tag. Both branches
 * first check that the panel is still currentScreenView, so a task that finishes after the user
 * navigates away leaves the new screen alone. The results go into a shared list-screen layout: a
 * subtitle count, then either an empty message or a RecyclerView adapter, plus the play-all and
 * shuffle buttons for recent tracks.
 */
package app.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telmerix.radio.MainActivity;
import com.telmerix.radio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class LoadingPanelTask implements Runnable {
    /**
     * 0 selects the recent tracks branch; every other value selects collections.
     */
    public final int type;
    public final MainActivity activity;
    public final View panel;

    public LoadingPanelTask(MainActivity activity, View panel, int type) {
        this.type = type;
        this.activity = activity;
        this.panel = panel;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                MainActivity mainActivity2 = this.activity;
                View view2 = this.panel;
                // Only fill the panel if it is still the one on screen
                if (mainActivity2.currentScreenView == view2) {
                    SharedPreferences prefs = mainActivity2.getSharedPreferences("monty_sounds_history", Context.MODE_PRIVATE);
                    String history = prefs.getString("recent_slugs", "");
                    // Indexes allTracks by exact key; tracks with a null key can never be matched,
                    // and a later track with the same key replaces an earlier one.
                    Map tracksByKey = new HashMap();
                    Iterator it3 = mainActivity2.allTracks.iterator();
                    while (it3.hasNext()) {
                        Track track = (Track) it3.next();
                        if (track.key != null) {
                            tracksByKey.put(track.key, track);
                        }
                    }
                    List recentTracks = new ArrayList();
                    Set seenKeys = new LinkedHashSet();
                    // Local history keys come first, split on the pipe character, followed by
                    // account keys in account mode; for example, "a|b" plus account keys [c] gives
                    // a, b, c.
                    List recentKeys = new ArrayList();
                    if (history != null && !history.isEmpty()) {
                        Collections.addAll(recentKeys, history.split("\\|"));
                    }
                    if (mainActivity2.isAccountMode()) {
                        recentKeys.addAll(mainActivity2.getRecentKeys());
                    }
                    for (Object recentKey : recentKeys) {
                        String key = (String) recentKey;
                        Track track = (Track) tracksByKey.get(key);
                        if (track == null) {
                            // No exact match: look for a track with the same normalized key
                            String normalized = MainActivity.normalizeKey(key);
                            if (!normalized.isEmpty()) {
                                // A linear scan for each unmatched key takes the first hit in
                                // HashMap iteration order, and that order is unspecified when
                                // several tracks share a normalized key.
                                for (Object candidate : tracksByKey.values()) {
                                    if (normalized.equals(MainActivity.normalizeKey(((Track) candidate).key))) {
                                        track = (Track) candidate;
                                        break;
                                    }
                                }
                            }
                        }
                        // Deduplicates by the matched track's normalized key, so the first
                        // occurrence keeps its place: the history "a|b|a" shows a, then b.
                        if (track != null && seenKeys.add(MainActivity.normalizeKey(track.key))) {
                            recentTracks.add(track);
                        }
                    }
                    ((TextView) view2.findViewById(R.id.listScreenSubtitle)).setText(recentTracks.size() == 1 ? "1 track • latest first" : recentTracks.size() + " tracks • latest first");
                    // An empty list shows the message and returns before the adapter and action
                    // buttons are set up.
                    if (recentTracks.isEmpty()) {
                        MainActivity.showListEmpty(view2, "Nothing played yet.\nPick a track in Sounds and it will appear here.");
                        return;
                    }
                    RecyclerView recyclerView2 = (RecyclerView) view2.findViewById(R.id.listScreenRecyclerView);
                    // Row taps use TrackActionHandler type 2, which queues this same list and
                    // plays the tapped track.
                    TrackAdapter trackAdapter = new TrackAdapter(new TrackActionHandler(mainActivity2, (ArrayList) recentTracks, 2), new TrackClickListener(mainActivity2, 1), "Play", "Playlist");
                    trackAdapter.setTracks(recentTracks);
                    recyclerView2.setAdapter(trackAdapter);
                    view2.findViewById(R.id.listScreenActions).setVisibility(View.VISIBLE);
                    Button playAllButton = view2.findViewById(R.id.listScreenPrimaryButton);
                    Button shuffleButton = view2.findViewById(R.id.listScreenSecondaryButton);
                    playAllButton.setText("Play all");
                    shuffleButton.setText("Shuffle");
                    // Play all (type 3) queues the list in order from its first track; shuffle
                    // (type 4) shuffles it, or turns off a shuffle already running on the same
                    // tracks.
                    playAllButton.setOnClickListener(new PlayActionListener(mainActivity2, (ArrayList) recentTracks, 3));
                    // Registering the button with the activity lets updateShuffleButtons show the
                    // current shuffle state on it, now and later.
                    mainActivity2.shuffleButton = shuffleButton;
                    mainActivity2.shuffleLabel = "Shuffle";
                    mainActivity2.updateShuffleButtons();
                    shuffleButton.setOnClickListener(new PlayActionListener(mainActivity2, (ArrayList) recentTracks, 4));
                }
                return;
            default:
                MainActivity mainActivity = this.activity;
                View view = this.panel;
                if (mainActivity.currentScreenView == view) {
                    // Case-insensitive ordering merges tags such as "Rock" and "rock" into one
                    // group, named by the first spelling seen, and sorts the groups
                    // alphabetically.
                    Map tracksByGenre = new TreeMap(String.CASE_INSENSITIVE_ORDER);
                    Iterator it = mainActivity.allTracks.iterator();
                    while (it.hasNext()) {
                        Track track2 = (Track) it.next();
                        Iterator it2 = track2.tags.iterator();
                        while (it2.hasNext()) {
                            String genre = (String) it2.next();
                            // Tags are trimmed, and blank or null tags are skipped; a track that
                            // carries the same tag twice is added to that group twice.
                            if (genre != null && !genre.trim().isEmpty()) {
                                String genreName = genre.trim();
                                List list = (List) tracksByGenre.get(genreName);
                                if (list == null) {
                                    list = new ArrayList();
                                    tracksByGenre.put(genreName, list);
                                }
                                list.add(track2);
                            }
                        }
                    }
                    List arrayList = new ArrayList();
                    for (Map.Entry entry : (Set<Map.Entry>) tracksByGenre.entrySet()) {
                        List list2 = (List) entry.getValue();
                        // Each entry holds the group name, the group size and the first track in
                        // allTracks order that carries the tag.
                        arrayList.add(new TrackEntry((String) entry.getKey(), list2.size(), (Track) list2.get(0)));
                    }
                    ((TextView) view.findViewById(R.id.listScreenSubtitle)).setText(arrayList.size() + " collections");
                    if (arrayList.isEmpty()) {
                        MainActivity.showListEmpty(view, "No collections found.");
                        return;
                    }
                    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.listScreenRecyclerView);
                    // A one-column grid lays out the collection entries, and clicks go to
                    // TrackClickListener type 4.
                    recyclerView.setLayoutManager(new GridLayoutManager(mainActivity, 1));
                    recyclerView.setAdapter(new CategoryAdapter(arrayList, new TrackClickListener(mainActivity, 4)));
                    return;
                }
                return;
        }
    }
}
