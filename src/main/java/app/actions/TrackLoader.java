/*
 * Loads the track catalogue and hands it to the UI thread. Both modes sort it by FieldSelector(0)
 * in reverse, which puts null values first, then post a ReplaceTracksTask carrying onLoaded, or an
 * ActivityTask on failure. Type 0 reads the cached catalogue first and falls back to a full load
 * when the cache is missing, blank, unparsable or yields no tracks; any other type does a full
 * load, using the activity itself as the context. The mode passed to ReplaceTracksTask or
 * ActivityTask records which path ran: 1 or 2 for type 0, and 0 otherwise.
 */
package app.actions;

import android.content.Context;

import com.telmerix.radio.MainActivity;

import java.util.ArrayList;
import java.util.Comparator;

public final class TrackLoader implements Runnable {
    public final int type;
    public final MainActivity activity;
    public final Runnable onLoaded;

    public TrackLoader(MainActivity activity, Runnable onLoaded, int type) {
        this.type = type;
        this.activity = activity;
        this.onLoaded = onLoaded;
    }

    @Override
    public final void run() {
        ArrayList tracks;
        switch (this.type) {
            case 0:
                try {
                    Context applicationContext = this.activity.getApplicationContext();
                    // Prefer the cached catalogue; fall back to a full load when it is missing, empty or unreadable
                    String cachedCatalogue = CatalogueStore.readCachedCatalogue(applicationContext);
                    if (cachedCatalogue == null || cachedCatalogue.trim().isEmpty()) {
                        tracks = CatalogueStore.loadCatalogue(applicationContext);
                    } else {
                        try {
                            tracks = CatalogueStore.parseTracks(cachedCatalogue);
                            if (tracks.isEmpty()) {
                                tracks = CatalogueStore.loadCatalogue(applicationContext);
                            }
                        } catch (Exception e) {
                            tracks = CatalogueStore.loadCatalogue(applicationContext);
                        }
                    }
                    tracks.sort(Comparator.comparing(new FieldSelector(0), Comparator.nullsLast(Comparator.naturalOrder())).reversed());
                    this.activity.runOnUiThread(new ReplaceTracksTask(this.activity, tracks, this.onLoaded, 1));
                    return;
                } catch (Exception e2) {
                    this.activity.runOnUiThread(new ActivityTask(this.activity, 2));
                    return;
                }
            default:
                try {
                    tracks = CatalogueStore.loadCatalogue(this.activity);
                    tracks.sort(Comparator.comparing(new FieldSelector(0), Comparator.nullsLast(Comparator.naturalOrder())).reversed());
                    this.activity.runOnUiThread(new ReplaceTracksTask(this.activity, tracks, this.onLoaded, 0));
                    return;
                } catch (Exception e3) {
                    this.activity.runOnUiThread(new ActivityTask(this.activity, 0));
                    return;
                }
        }
    }
}
