package app.actions;

import android.net.Uri;

import com.telmerix.radio.MainActivity;

import app.account.AccountManager;
import media.mp4.ValueHolder;

import org.json.JSONObject;

/**
 * Changes one track on the server copy. Action 0 deletes it and any other value adds it. A failed
 * request throws with the server message.
 */
public final class PlaylistTrackUpdate implements ThrowingRunnable {
    public final int action;
    public final MainActivity activity;
    public final LocalPlaylist playlist;
    public final String trackKey;
    
    public PlaylistTrackUpdate(MainActivity a, LocalPlaylist p, String trackKey, int action) {
        this.action = action;
        activity = a;
        playlist = p;
        this.trackKey = trackKey;
    }
    
    @Override
    public final void run() throws Exception {
        switch (action) {
            case 0:
                MainActivity a0 = activity;
                LocalPlaylist p0 = playlist;
                String k0 = trackKey;
                
                String id0 = p0.id;
                // An empty id means the playlist has no remote copy, so there is nothing to
                // delete.
                if (id0.isEmpty()) return;
                
                AccountManager c = a0.apiClient;
                
                // Each value is Uri.encode'd so keys containing & or = cannot break the query. The
                // user_id filter limits the delete to this user's rows.
                String path = "playlist_tracks?playlist_id=eq." + Uri.encode(id0) + "&track_key=eq." + Uri.encode(k0) + "&user_id=eq." + Uri.encode(c.getUserId());
                
                ValueHolder r = c.sendRequest("DELETE", path, null, null);
                
                if (!r.isSuccessCode()) {
                    throw new Exception(AccountManager.withServerMessage(r, "Unable to remove track."));
                }
                return;

            default:
                MainActivity a1 = activity;
                LocalPlaylist p1 = playlist;
                String k1 = trackKey;
                
                // The id is read only after this call, so it sees any remote playlist created
                // here.
                a1.ensureRemotePlaylist(p1);
                
                String id1 = p1.id;
                if (id1.isEmpty()) return;
                
                AccountManager c2 = a1.apiClient;
                
                // indexOf returns -1 if the key is gone, which is clamped to 0. For example, the
                // third key gives sort_order 2.
                int position = Math.max(0, p1.tracks.indexOf(k1));
                JSONObject body = new JSONObject();
                body.put("playlist_id", id1);
                body.put("user_id", c2.getUserId());
                body.put("track_key", k1);
                body.put("sort_order", position);
                
                ValueHolder r2 = c2.sendRequest("POST", "playlist_tracks", body, "return=minimal");
                
                if (!r2.isSuccessCode()) {
                    throw new Exception(AccountManager.withServerMessage(r2, "Unable to add track."));
                }
                return;
        }
    }
}
