package core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import app.actions.ArtworkCache;
import app.actions.BackgroundTask;
import app.actions.BackgroundTask2;
import app.actions.BitmapCache;
import app.actions.Track;

import com.telmerix.radio.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Puts track artwork into image views. Bitmaps come from the memory cache, else from the saved
 * offline copy, else from the artwork URL, decoded off the UI thread at the asked size. Each view
 * is tagged with the key it asked for last, so a recycled row never shows an older request.
 */
public final class ArtworkLoader {
    public static ArtworkLoader instance;

    public final Context context;
    // Sized in kilobytes, as BitmapCache counts: an eighth of the heap.
    public final BitmapCache memoryCache = new BitmapCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    public final ExecutorService executor = Executors.newFixedThreadPool(2);
    // Views waiting for each key, so one load serves every view that asks while it runs.
    public final HashMap<String, ArrayList<ImageView>> waiting = new HashMap<>();

    public ArtworkLoader(Context context) {
        this.context = context;
    }

    public static synchronized ArtworkLoader with(Context ctx) {
        if (instance == null) {
            instance = new ArtworkLoader(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * Shows the artwork on view, at most size pixels a side. keepLarge (the playing track) also
     * caches the full-size copy, so the Now Playing screen shows it at once.
     */
    public final void into(Track track, String url, ImageView view, int size, boolean keepLarge) {
        String source = url == null ? "" : url.trim();
        String trackKey = track == null ? "" : track.key;
        String key = trackKey + "|" + source + "@" + size;
        view.setTag(R.id.artwork_request_key, key);
        Bitmap cached = (Bitmap) memoryCache.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
        } else {
            // The placeholder stays when there is nothing to load or the load fails.
            view.setImageResource(R.drawable.radio_artwork);
            if (trackKey.isEmpty() && source.isEmpty()) {
                return;
            }
            synchronized (waiting) {
                ArrayList<ImageView> views = waiting.get(key);
                if (views == null) {
                    views = new ArrayList<>();
                    waiting.put(key, views);
                    executor.execute(() -> deliver(track, source, key, size));
                }
                views.add(view);
            }
        }
        String largeKey = trackKey + "|" + source + "@1000";
        if (keepLarge && size < 1000 && memoryCache.get(largeKey) == null) {
            executor.execute(new BackgroundTask(this, track, source, largeKey, 0));
        }
    }

    public final void deliver(Track track, String source, String key, int size) {
        Bitmap bitmap = null;
        try {
            bitmap = loadArtwork(track, source, key, size);
        } catch (Exception ignored) {
        }
        if (bitmap != null) {
            memoryCache.put(key, bitmap);
        }
        ArrayList<ImageView> views;
        // Cached before the list is taken, so a view that asks after this finds the bitmap.
        synchronized (waiting) {
            views = waiting.remove(key);
        }
        if (bitmap != null && views != null) {
            ArtworkCache.mainHandler.post(new BackgroundTask2(views, key, bitmap, 0));
        }
    }

    /**
     * Returns the cached bitmap for cacheKey or decodes one, scaled down to fit size, or null
     * when nothing decodes. Runs off the UI thread.
     */
    public final Bitmap loadArtwork(Track track, String source, String cacheKey, int size) throws Exception {
        Bitmap cached = (Bitmap) memoryCache.get(cacheKey);
        if (cached != null) {
            return cached;
        }
        byte[] bytes;
        File file = ArtworkCache.getCachedFile(context, track);
        HttpURLConnection connection = null;
        try {
            InputStream in;
            if (file != null) {
                in = new FileInputStream(file);
            } else if (!source.isEmpty()) {
                connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                in = connection.getInputStream();
            } else {
                return null;
            }
            try (InputStream input = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[16384];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                bytes = out.toByteArray();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int w = options.outWidth;
        int h = options.outHeight;
        if (w <= 0 || h <= 0) {
            return null;
        }
        // Halves while the result still covers size, then scales the rest of the way.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (w / (options.inSampleSize * 2) >= size && h / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null || (bitmap.getWidth() <= size && bitmap.getHeight() <= size)) {
            return bitmap;
        }
        float scale = Math.min(size / (float) bitmap.getWidth(), size / (float) bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
