package app.actions;

import android.content.Context;

import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.NoOpCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.offline.Download;
import androidx.media3.exoplayer.offline.DownloadManager;

import com.telmerix.radio.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The catalogue (fetched, cached in the app's files, parsed) and the one download manager whose
 * cache both the download service and the track player read. As a download listener it fetches
 * the artwork of a tracked download once the download completes.
 */
public final class CatalogueStore implements DownloadManager.Listener {
    // SimpleCache allows one instance per folder, so the manager and its cache live once per process.
    public static DownloadManager downloadManager;
    public static SimpleCache cache;
    public final Context context;

    public CatalogueStore(Context context) {
        this.context = context;
    }

    /**
     * The backend's base address: the "backend_url" setting when one is stored, else the
     * resource. Paths are appended to it, so a trailing slash is dropped.
     */
    public static String backendUrl(Context context) {
        String url = context.getSharedPreferences("monty_settings", Context.MODE_PRIVATE).getString("backend_url", "");
        if (url == null || url.trim().isEmpty()) {
            url = context.getString(R.string.backend_url);
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static File cachedCatalogueFile(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), "catalogue.json");
    }

    /**
     * Fetches the catalogue. Only a body that parses replaces the cached copy.
     */
    public static ArrayList<Track> loadCatalogue(Context context) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(backendUrl(context) + "/catalogue.json").openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != 200) {
                throw new IOException("Catalogue response " + connection.getResponseCode());
            }
            String json;
            try (InputStream in = connection.getInputStream()) {
                json = readAll(in);
            }
            ArrayList<Track> tracks = parseTracks(json);
            try (FileOutputStream out = new FileOutputStream(cachedCatalogueFile(context))) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return tracks;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The cached copy's text, or null when none was written yet or it can't be read.
     */
    public static String readCachedCatalogue(Context context) {
        File file = cachedCatalogueFile(context);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16384];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Reads the catalogue array; a missing value reads as "" (tags as an empty list).
     */
    public static ArrayList<Track> parseTracks(String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        ArrayList<Track> tracks = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Track track = new Track();
            track.key = item.optString("key");
            track.title = item.optString("title");
            track.artist = item.optString("artist");
            track.album = item.optString("album");
            track.language = item.optString("language");
            track.category = item.optString("category");
            JSONArray tags = item.optJSONArray("tags");
            for (int j = 0; tags != null && j < tags.length(); j++) {
                track.tags.add(tags.optString(j));
            }
            track.artworkUrl = item.optString("artworkUrl");
            track.streamUrl = item.optString("streamUrl");
            track.pageUrl = item.optString("pageUrl");
            track.date = item.optString("date");
            tracks.add(track);
        }
        return tracks;
    }

    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            Context app = context.getApplicationContext();
            StandaloneDatabaseProvider database = new StandaloneDatabaseProvider(app);
            // Saved tracks stay until removed, so nothing is evicted.
            cache = new SimpleCache(new File(app.getFilesDir(), "monty_downloads"), new NoOpCacheEvictor(), database);
            downloadManager = new DownloadManager(app, database, cache, new DefaultHttpDataSource.Factory(), Executors.newFixedThreadPool(2));
            downloadManager.addListener(new CatalogueStore(app));
        }
        return downloadManager;
    }

    public static SimpleCache getCache(Context context) {
        getDownloadManager(context);
        return cache;
    }

    @Override
    public final void onDownloadChanged(DownloadManager manager, Download download, Exception finalException) {
        if (download.state == Download.STATE_COMPLETED) {
            Track track = ArtworkCache.requestedDownloads.remove(download.request.id);
            if (track != null) {
                ArtworkCache.prefetch(context, track);
            }
        }
    }
}
