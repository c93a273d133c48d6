package common;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadCursor;

import app.actions.ActivityTask;
import app.actions.ArtworkCache;
import app.actions.CatalogueStore;
import app.actions.ErrorToastTask;
import app.actions.TagSetCallback;
import app.actions.ThrowingRunnable;
import app.actions.Track;

import com.telmerix.radio.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Runs one job chosen by kind; owner and target are cast to what that job reads: 8 a sign-in step,
 * 9 the tab scroll, 11 a loaded catalogue, 13 (default) the keys of the saved tracks.
 */
public final class DispatchTask implements Runnable {
    public final Object owner;
    public final Object target;
    public final int kind;

    public DispatchTask(Object owner, Object target, int kind) {
        this.owner = owner;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 8: {
                MainActivity activity = (MainActivity) owner;
                // Runs off the UI thread; only the outcome is posted back. ActivityTask 4 ends the
                // attempt and, when the account is now signed in, switches to account mode.
                try {
                    ((ThrowingRunnable) target).run();
                    activity.runOnUiThread(new ActivityTask(activity, 4));
                } catch (Exception e) {
                    activity.runOnUiThread(new ErrorToastTask(activity, e, 0));
                }
                break;
            }
            case 9: {
                HorizontalScrollView scroller = ((MainActivity) owner).navScroller;
                View tab = (View) target;
                // Posted so the tabs are laid out; the selected tab is brought to the middle.
                scroller.smoothScrollTo(Math.max(0, tab.getLeft() - (scroller.getWidth() - tab.getWidth()) / 2), 0);
                break;
            }
            case 11: {
                MainActivity activity = (MainActivity) owner;
                activity.allTracks.clear();
                activity.allTracks.addAll((ArrayList<Track>) target);
                activity.setupSoundsFilters();
                activity.applyFiltersAndSort();
                // Cleared before it runs, as in showSoundsScreen, so it runs at most once.
                Runnable action = activity.pendingAction;
                activity.pendingAction = null;
                if (action != null) {
                    action.run();
                }
                break;
            }
            default: {
                TagSetCallback callback = (TagSetCallback) target;
                LinkedHashSet<String> ids = new LinkedHashSet<>();
                // Download ids are track keys. An unreadable index counts as nothing saved.
                try (DownloadCursor cursor = CatalogueStore.getDownloadManager((Context) owner)
                        .getDownloadIndex().getDownloads(Download.STATE_COMPLETED)) {
                    while (cursor.moveToNext()) {
                        ids.add(cursor.getDownload().request.id);
                    }
                } catch (Exception ignored) {
                }
                ArtworkCache.mainHandler.post(() -> callback.onTagsSelected(ids));
                break;
            }
        }
    }
}
