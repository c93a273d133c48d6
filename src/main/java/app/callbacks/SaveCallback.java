package app.callbacks;

import android.net.Uri;
import android.widget.Toast;

import app.account.AccountManager;
import app.actions.LevelListener;
import app.actions.LocalPlaylist;
import app.actions.ThrowingRunnable;

import com.telmerix.radio.MainActivity;

import media.mp4.ValueHolder;

/**
 * Kind 0 deletes the account copy of a playlist (data is its remote id) and kind 3 creates it
 * (data is the LocalPlaylist); both run through runAccountTask. Kind 2 is requireNetwork's offline
 * gate: data is the action, run only when the track is saved on the phone.
 */
public final class SaveCallback implements ThrowingRunnable, LevelListener {
    public final MainActivity activity;
    public final Object data;
    public final int kind;

    public SaveCallback(MainActivity activity, Object data, int kind) {
        this.activity = activity;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public final void run() throws Exception {
        switch (kind) {
            case 0: {
                String id = (String) data;
                // A playlist that never reached the account has nothing to delete.
                if (id == null || id.isEmpty()) {
                    return;
                }
                AccountManager client = activity.apiClient;
                ValueHolder r = client.sendRequest("DELETE", "playlists?id=eq." + Uri.encode(id) + "&user_id=eq." + Uri.encode(client.getUserId()), null, null);
                if (!r.isSuccessCode()) {
                    throw new Exception(AccountManager.withServerMessage(r, "Unable to delete playlist."));
                }
                break;
            }
            default:
                activity.ensureRemotePlaylist((LocalPlaylist) data);
                break;
        }
    }

    @Override
    public final void onLevelChanged(int level, float value) {
        // Level 4 is a completed download: the saved copy plays without a network.
        if (level == 4) {
            activity.runOnUiThread((Runnable) data);
        } else {
            Toast.makeText(activity, "You're offline. Only tracks saved offline can play.", Toast.LENGTH_LONG).show();
        }
    }
}
