/*
 * Copies one playlist track change to the remote account. Action 0 deletes the row that matches
 * the playlist id, track key and current user id. Any other action first makes sure the remote
 * playlist exists, then posts a new row with the track's sort order. A playlist with an empty id
 * is skipped without a request. A non-success response throws an Exception whose message comes
 * from AccountManager.withServerMessage with the given fallback text.
 */
package app.actions;

import android.net.Uri;

import com.telmerix.radio.MainActivity;

import app.account.AccountManager;
import media.mp4.ValueHolder;

import org.json.JSONObject;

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
                String id0 = playlist.id;
                if (id0.isEmpty()) return;
                
                // Each value goes through Uri.encode, so keys holding characters such as & or =
                // cannot break the eq. filters in the query string.
                String path = "playlist_tracks?playlist_id=eq." + Uri.encode(id0) + "&track_key=eq." + Uri.encode(trackKey) + "&user_id=eq." + Uri.encode(activity.apiClient.getUserId());
                
                ValueHolder deleteResponse = activity.apiClient.sendRequest("DELETE", path, null, null);
                
                if (!deleteResponse.isSuccessCode()) {
                    throw new Exception(AccountManager.withServerMessage(deleteResponse, "Unable to remove track."));
                }
                return;

            default:
                activity.ensureRemotePlaylist(playlist);
                
                // The id is read only after ensureRemotePlaylist, so any id set there is used; if
                // it is still empty, nothing is posted.
                String id1 = playlist.id;
                if (id1.isEmpty()) return;
                
                // indexOf gives -1 when the key is no longer in the list, and max turns that into
                // sort order 0; a key at index 4 is sent as 4.
                int position = Math.max(0, playlist.tracks.indexOf(trackKey));
                JSONObject body = new JSONObject();
                body.put("playlist_id", id1);
                body.put("user_id", activity.apiClient.getUserId());
                body.put("track_key", trackKey);
                body.put("sort_order", position);
                
                ValueHolder addResponse = activity.apiClient.sendRequest("POST", "playlist_tracks", body, "return=minimal");
                
                if (!addResponse.isSuccessCode()) {
                    throw new Exception(AccountManager.withServerMessage(addResponse, "Unable to add track."));
                }
                return;
        }
    }
}
