/*
 * Runs one of two jobs chosen by kind. Kind 0 fetches an image over HTTP and decodes it. It then
 * hands the bitmap to the UI thread to fill the activity's now-playing view and, when present, its
 * artwork view, and it posts an ActivityTask of kind 13 if any step fails. Any other kind treats
 * url as message text and shows it as a toast with a fixed suffix; BackgroundTask2 posts that kind
 * through runOnUiThread.
 */
package app.actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.telmerix.radio.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ArtworkLoader implements Runnable {
    public final MainActivity activity;
    public final String url;
    /**
     * Selects the branch in run: 0 downloads artwork, any other value shows a toast.
     */
    public final int kind;

    public ArtworkLoader(MainActivity activity, String url, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        int taskKind = this.kind;
        String value = this.url;
        MainActivity mainActivity = this.activity;
        switch (taskKind) {
            case 0:
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(value).openConnection();
                    // Both timeouts are 8000 ms, so a stalled server ends in the catch below
                    // instead of blocking the calling thread without limit.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.setDoInput(true);
                    connection.connect();
                    // Any status other than 200 is thrown so that it takes the same reporting path
                    // as a network error.
                    if (connection.getResponseCode() != 200) {
                        throw new IllegalStateException("Artwork response " + connection.getResponseCode());
                    }
                    try (InputStream inputStream = connection.getInputStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // decodeStream returns null for data it cannot decode; then nothing is
                        // shown and no failure is reported.
                        if (bitmap != null) {
                            // Views are touched only inside runOnUiThread, because the network
                            // work above runs on whatever thread called run.
                            mainActivity.runOnUiThread(() -> {
                                mainActivity.nowPlayingArtwork.setImageBitmap(bitmap);
                                // artwork may be null and is checked, while nowPlayingArtwork is
                                // used without a check.
                                if (mainActivity.artwork != null) {
                                    mainActivity.artwork.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                } catch (Exception failure) {
                    mainActivity.runOnUiThread(new ActivityTask(mainActivity, 13));
                    if (connection != null) {
                        connection.disconnect();
                    }
                    return;
                } catch (Throwable fatal) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    throw fatal;
                }
                // On success the connection is closed only after the stream has been fully
                // decoded.
                connection.disconnect();
                return;
            default:
                // Here url holds message text, shown as a long toast.
                Toast.makeText(mainActivity, value + " Open Account and tap Sync all.", Toast.LENGTH_LONG).show();
                return;
        }
    }
}
