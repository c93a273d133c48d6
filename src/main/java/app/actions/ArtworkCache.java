/*
 * Stores each track's artwork as a file on device storage, keyed by the track id, and tracks the
 * work on it in shared static state. prefetch returns early when there is no id or URL, when a
 * non-empty file already exists, or when the id is already queued; otherwise it hands a download
 * task to downloadExecutor. checkSaved hands a lookup for the track to loadExecutor, which reports
 * back through the listener. getCachedFile answers at once from the file alone. The sets and map
 * are concurrent so callers on different threads can share them.
 */
package app.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ArtworkCache {
    /**
     * Each executor has a single thread, so its tasks run one at a time in the order they were
     * submitted.
     */
    public static final ExecutorService loadExecutor = Executors.newSingleThreadExecutor();
    public static final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Ids with a download already queued; because add is atomic, a second prefetch for the same id
     * stops at the add check.
     */
    public static final ConcurrentHashMap.KeySetView<String, Boolean> queuedDownloads = ConcurrentHashMap.newKeySet();
    public static final ConcurrentHashMap.KeySetView<String, Boolean> activeLoads = ConcurrentHashMap.newKeySet();
    // Ids whose offline copy was removed: their artwork download stops and is not kept.
    public static final ConcurrentHashMap.KeySetView<String, Boolean> removedIds = ConcurrentHashMap.newKeySet();
    // Requested downloads by id, until completion fetches their artwork (CatalogueStore).
    public static final ConcurrentHashMap<String, Track> requestedDownloads = new ConcurrentHashMap<>();

    public static File artworkFile(Context ctx, String trackId) {
        Context app = ctx.getApplicationContext();

        File externalRoot = app.getExternalFilesDir(null);
        // getExternalFilesDir can return null when external storage is unavailable, so internal
        // app storage is used instead.
        File root = externalRoot != null ? externalRoot : app.getFilesDir();

        File dir = new File(root, "monty_sounds_offline_artwork");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // Replace anything that is not safe in a file name
        String safeId = trackId.replaceAll("[^A-Za-z0-9._-]", "_");
        // For example, id "a/b c" becomes "a_b_c.artwork".
        return new File(dir, safeId + ".artwork");
    }

    public static void copyFile(File src, File dst) throws IOException {
        // Try-with-resources closes both streams even when a read or write throws; an existing dst
        // is overwritten.
        try (InputStream in = new FileInputStream(src); FileOutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[16384];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
        }
    }

    public static void prefetch(Context ctx, Track track) {
        if (track == null) {
            return;
        }

        String trackId = trimOrEmpty(track.key);
        String artworkUrl = trimOrEmpty(track.artworkUrl);
        if (trackId.isEmpty() || artworkUrl.isEmpty()) {
            return;
        }

        File target = artworkFile(ctx.getApplicationContext(), trackId);
        // Only a non-empty file counts as cached, so a zero-length file is downloaded again.
        if (target.exists() && target.length() > 0L) {
            return;
        }

        if (!queuedDownloads.add(trackId)) {
            return;
        }

        BackgroundTask2 task = new BackgroundTask2(target, trackId, artworkUrl, 4);
        downloadExecutor.execute(task);
    }

    public static File getCachedFile(Context ctx, Track track) {
        if (track == null) {
            return null;
        }

        String trackId = trimOrEmpty(track.key);
        if (trackId.isEmpty()) {
            return null;
        }

        File file = artworkFile(ctx, trackId);
        return (file.exists() && file.length() > 0L) ? file : null;
    }

    public static void checkSaved(Context ctx, Track track, LevelListener listener) {
        if (track == null) {
            // A null track or blank id gets level 1 and 0.0f at once, on the caller's thread,
            // without a background task.
            listener.onLevelChanged(1, 0.0f);
            return;
        }

        String trackId = trimOrEmpty(track.key);
        if (trackId.isEmpty()) {
            listener.onLevelChanged(1, 0.0f);
            return;
        }

        Context app = ctx.getApplicationContext();

        BackgroundTask task = new BackgroundTask(app, trackId, track, listener);
        loadExecutor.execute(task);
    }

    /**
     * A new request for the track's offline copy: a removal before it no longer stops its
     * artwork, which is fetched when the download completes.
     */
    public static void startTracking(Context ctx, Track track) {
        // track must not be null, or reading its key throws.
        String trackId = trimOrEmpty(track.key);
        removedIds.remove(trackId);
        requestedDownloads.put(trackId, track);
    }

    public static String trimOrEmpty(String value) {
        // For example, null gives "" and " id7 " gives "id7".
        return value == null ? "" : value.trim();
    }
}
