/*
 * Finishes an account sync on the UI thread. The two strings in library are stored as the
 * account's playlists and recent keys, and the sync time is stamped. The playlist screens and the
 * account panel are then rebuilt from that stored copy.
 */
package app.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.telmerix.radio.MainActivity;

/**
 * Ends a sync on the UI thread: the account's copy (from AccountManager.loadLibrary) replaces the
 * stored one and the screens reload from it.
 */
public final class PlaylistSyncTask implements Runnable {
    public final MainActivity activity;
    public final String[] library;
    public final boolean showResult;

    public PlaylistSyncTask(MainActivity activity, String[] library, boolean showResult) {
        this.activity = activity;
        this.library = library;
        this.showResult = showResult;
    }

    @Override
    public void run() {
        // library[0] becomes the account playlists JSON and library[1] the recent keys. apply
        // updates the in-memory preferences at once, so loadPlaylists below already reads the new
        // values.
        activity.getSharedPreferences("monty_sounds_playlists", Context.MODE_PRIVATE).edit()
                .putString("account_playlists_json", library[0])
                .putString("account_recent_keys", library[1])
                .apply();
        ((SharedPreferences) activity.apiClient.store).edit().putLong("last_sync", System.currentTimeMillis()).apply();
        // Cleared before refreshAccountPanel, so the panel no longer shows a sync in progress.
        activity.syncInProgress = false;
        activity.loadPlaylists();
        activity.renderPlaylists();
        activity.refreshAccountPanel();
        // The toast appears only when showResult is set; the sync-button test waits for exactly
        // this text.
        if (showResult) {
            Toast.makeText(activity, "Account synced.", Toast.LENGTH_SHORT).show();
        }
    }
}
