package app.actions;

import android.content.Context;

import com.telmerix.radio.MainActivity;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Loads the catalogue off the UI thread. Type 0 tries the cached copy first, while other types
 * always do a full load. The results are posted back to the UI thread.
 */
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
        ArrayList loadCatalogue;
        switch (this.type) {
            case 0:
                try {
                    MainActivity mainActivity = this.activity;
                    Context applicationContext = mainActivity.getApplicationContext();
                    // Prefer the cached catalogue; fall back to a full load when it is missing, empty or unreadable
                    String readCachedCatalogue = CatalogueStore.readCachedCatalogue(applicationContext);
                    if (readCachedCatalogue == null || readCachedCatalogue.trim().isEmpty()) {
                        loadCatalogue = CatalogueStore.loadCatalogue(applicationContext);
                    } else {
                        try {
                            loadCatalogue = CatalogueStore.parseTracks(readCachedCatalogue);
                            // A cache that parses to zero tracks is treated like a missing one.
                            if (loadCatalogue.isEmpty()) {
                                loadCatalogue = CatalogueStore.loadCatalogue(applicationContext);
                            }
                        } catch (Exception e) {
                            loadCatalogue = CatalogueStore.loadCatalogue(applicationContext);
                        }
                    }
                    // Sorted here, before posting, by FieldSelector(0) descending. reversed()
                    // turns nullsLast into nulls first.
                    loadCatalogue.sort(Comparator.comparing(new FieldSelector(0), Comparator.nullsLast(Comparator.naturalOrder())).reversed());
                    mainActivity.runOnUiThread(new ReplaceTracksTask(mainActivity, loadCatalogue, this.onLoaded, 1));
                    return;
                } catch (Exception e2) {
                    this.activity.runOnUiThread(new ActivityTask(this.activity, 2));
                    return;
                }
            default:
                try {
                    loadCatalogue = CatalogueStore.loadCatalogue(this.activity);
                    loadCatalogue.sort(Comparator.comparing(new FieldSelector(0), Comparator.nullsLast(Comparator.naturalOrder())).reversed());
                    this.activity.runOnUiThread(new ReplaceTracksTask(this.activity, loadCatalogue, this.onLoaded, 0));
                    return;
                } catch (Exception e3) {
                    this.activity.runOnUiThread(new ActivityTask(this.activity, 0));
                    return;
                }
        }
    }
}
