package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import app.actions.AuthException;
import app.actions.CatalogueStore;
import app.actions.PlaybackRequest;

import com.telmerix.radio.MainActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.UUID;

import media.mp4.ValueHolder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Two roles, chosen by constructor. The account client keeps its session in the SharedPreferences
 * "monty_account", held in store. Kind 19 is the player's holder: store is the activity whose
 * views follow the player.
 */
public final class AccountManager {
    /**
     * The static requests (pairing) find the backend address through the client's context.
     */
    public static Context context;

    public final int kind;
    public final Object store;

    public AccountManager(Context context) {
        this.kind = 0;
        AccountManager.context = context.getApplicationContext();
        this.store = context.getSharedPreferences("monty_account", Context.MODE_PRIVATE);
    }

    public AccountManager(int kind, MainActivity activity) {
        this.kind = kind;
        this.store = activity;
    }

    /**
     * Holder role: the play buttons follow the player, and a shown Now Playing screen its track.
     */
    public void refreshPlayback() {
        MainActivity activity = (MainActivity) store;
        activity.updatePlayPauseButton();
        if (activity.nowPlayingShown) {
            activity.bindNowPlaying(activity.playbackController.currentTrack);
            // The rebind shows 0:00; the bar keeps the player's position (after a seek, buffering).
            activity.playbackController.updateProgress();
        }
    }

    private SharedPreferences prefs() {
        return (SharedPreferences) store;
    }

    private static String base() {
        return CatalogueStore.backendUrl(context);
    }

    /**
     * A session that still waits for its second factor does not count as signed in.
     */
    public boolean isSignedIn() {
        return prefs().getBoolean("signed_in", false) && !prefs().getString("access_token", "").isEmpty();
    }

    public boolean hasPendingFactor() {
        return !prefs().getString("pending_factor", "").isEmpty();
    }

    public String getEmail() {
        return prefs().getString("email", "");
    }

    public String getUserId() {
        return prefs().getString("user_id", "");
    }

    public String getDisplayName() {
        String name = prefs().getString("display_name", "");
        return name.isEmpty() ? getEmail() : name;
    }

    /**
     * Best effort: the profile's name only decorates the panel and the subtitle.
     */
    public void refreshDisplayName() {
        try {
            ValueHolder res = sendRequest("GET", "profiles?select=display_name&id=eq." + Uri.encode(getUserId()), null, null);
            JSONArray rows = new JSONArray((String) res.payload);
            if (rows.length() > 0) {
                prefs().edit().putString("display_name", rows.getJSONObject(0).optString("display_name", "")).apply();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Forgets the session. The e-mail stays so the form is prefilled next time.
     */
    public void signOut() {
        prefs().edit().remove("access_token").remove("user_id").remove("display_name")
                .remove("signed_in").remove("pending_factor").remove("device_id").remove("last_sync").apply();
    }

    public void saveSession(JSONObject session, boolean signedIn) {
        JSONObject user = session.optJSONObject("user");
        SharedPreferences.Editor editor = prefs().edit()
                .putString("access_token", session.optString("access_token", ""))
                .putBoolean("signed_in", signedIn);
        // A session without its user (factor verify) keeps the stored one.
        if (user != null) {
            editor.putString("user_id", user.optString("id", "")).putString("email", user.optString("email", getEmail()));
        }
        editor.apply();
    }

    public static JSONObject parseJsonObject(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * The id of the user's verified authenticator factor, "" when there is none.
     */
    public static String findVerifiedTotpFactor(JSONObject user) {
        JSONArray factors = user == null ? null : user.optJSONArray("factors");
        for (int i = 0; factors != null && i < factors.length(); i++) {
            JSONObject factor = factors.optJSONObject(i);
            if (factor != null && "totp".equals(factor.optString("factor_type")) && "verified".equals(factor.optString("status"))) {
                return factor.optString("id", "");
            }
        }
        return "";
    }

    /**
     * One blocking request. The status lands in size and the body text in payload; error statuses
     * are answers too, only a failed connection throws.
     */
    public static ValueHolder sendRequest(String method, String url, JSONObject body, String token, String prefer) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        conn.setRequestProperty("Accept", "application/json");
        if (token != null && !token.isEmpty()) {
            conn.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (prefer != null) {
            conn.setRequestProperty("Prefer", prefer);
        }
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = conn.getResponseCode();
        String text;
        try (InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
            text = in == null ? "" : CatalogueStore.readAll(in);
        }
        conn.disconnect();
        return new ValueHolder(text, status);
    }

    /**
     * A REST table request under the stored session.
     */
    public ValueHolder sendRequest(String method, String restPath, JSONObject body, String prefer) throws Exception {
        return checkSession(sendRequest(method, base() + "/rest/v1/" + restPath, body, prefs().getString("access_token", ""), prefer));
    }

    /**
     * A refused session signs out; the callers clear the account data with the message.
     */
    private ValueHolder checkSession(ValueHolder res) throws AuthException {
        if (res.size == HttpURLConnection.HTTP_UNAUTHORIZED) {
            signOut();
            throw new AuthException("Your session has ended. Please sign in again.");
        }
        return res;
    }

    public static String withServerMessage(ValueHolder res, String fallback) {
        JSONObject error = parseJsonObject((String) res.payload);
        String msg = error.optString("message", error.optString("msg", error.optString("error_description", ""))).trim();
        return msg.isEmpty() ? fallback : fallback + " " + msg;
    }

    public void sendHeartbeat() throws Exception {
        checkSession(sendRequest("GET", base() + "/auth/v1/user", null, prefs().getString("access_token", ""), null));
    }

    /**
     * The account's playlists (with their track keys) and recent plays, in the forms stored under
     * account_playlists_json and account_recent_keys.
     */
    public String[] loadLibrary() throws Exception {
        String user = Uri.encode(getUserId());
        JSONArray playlists = rows("playlists?select=id,name&user_id=eq." + user + "&order=sort_order.asc");
        JSONArray tracks = rows("playlist_tracks?select=playlist_id,track_key&user_id=eq." + user + "&order=sort_order.asc");
        JSONArray recent = rows("recently_played?select=track_key&user_id=eq." + user + "&order=played_at.desc");
        JSONArray stored = new JSONArray();
        for (int i = 0; i < playlists.length(); i++) {
            JSONObject row = playlists.getJSONObject(i);
            JSONArray keys = new JSONArray();
            for (int j = 0; j < tracks.length(); j++) {
                JSONObject track = tracks.getJSONObject(j);
                if (track.optString("playlist_id").equals(row.optString("id"))) {
                    keys.put(track.optString("track_key"));
                }
            }
            stored.put(new JSONObject().put("name", row.optString("name", "Playlist")).put("id", row.optString("id", "")).put("tracks", keys));
        }
        // As on the phone: newest first, each key once, at most 30.
        LinkedHashSet<String> keys = new LinkedHashSet<>();
        for (int i = 0; i < recent.length() && keys.size() < 30; i++) {
            keys.add(recent.getJSONObject(i).optString("track_key"));
        }
        return new String[] {stored.toString(), String.join("|", keys)};
    }

    private JSONArray rows(String restPath) throws Exception {
        ValueHolder res = sendRequest("GET", restPath, null, null);
        if (!res.isSuccessCode()) {
            throw new Exception(withServerMessage(res, "Unable to load the account."));
        }
        return new JSONArray((String) res.payload);
    }

    /**
     * Starts pairing this phone under a fresh device id; the website approves the code.
     */
    public static PlaybackRequest createPairingCode() throws Exception {
        String deviceId = UUID.randomUUID().toString();
        ValueHolder res = sendRequest("POST", base() + "/functions/v1/pair-start", new JSONObject().put("device_id", deviceId), null, null);
        if (!res.isSuccessCode()) {
            throw new Exception(withServerMessage(res, "Unable to create a pairing code."));
        }
        JSONObject json = parseJsonObject((String) res.payload);
        return new PlaybackRequest(json.optString("code"), json.optString("url"), json.optInt("interval", 5), deviceId);
    }

    /**
     * One poll. An approved or paired answer carries the session: approved still waits for the
     * authenticator code (device_id marks that it finishes a pairing), paired is signed in.
     */
    public JSONObject pollPairing(PlaybackRequest pairing) throws Exception {
        ValueHolder res = sendRequest("POST", base() + "/functions/v1/pair-poll",
                new JSONObject().put("code", pairing.code).put("device_id", pairing.deviceId), null, null);
        JSONObject reply = parseJsonObject((String) res.payload);
        if (!res.isSuccessCode() && !reply.has("status")) {
            throw new Exception(withServerMessage(res, "Pairing check failed."));
        }
        JSONObject session = reply.optJSONObject("session");
        if (session != null) {
            boolean paired = "paired".equals(reply.optString("status"));
            saveSession(session, paired);
            prefs().edit().putString("pending_factor", paired ? "" : findVerifiedTotpFactor(session.optJSONObject("user")))
                    .putString("device_id", paired ? "" : pairing.deviceId).apply();
            if (paired) {
                refreshDisplayName();
            }
        }
        return reply;
    }

    /**
     * Finishes a sign-in or a pairing that waits for the authenticator code.
     */
    public void verifyFactor(String code) throws Exception {
        String token = prefs().getString("access_token", "");
        String factor = base() + "/auth/v1/factors/" + Uri.encode(prefs().getString("pending_factor", ""));
        ValueHolder res = sendRequest("POST", factor + "/challenge", new JSONObject(), token, null);
        if (res.isSuccessCode()) {
            String challenge = parseJsonObject((String) res.payload).optString("id");
            res = sendRequest("POST", factor + "/verify", new JSONObject().put("challenge_id", challenge).put("code", code), token, null);
        }
        if (!res.isSuccessCode()) {
            throw new Exception(withServerMessage(res, "Code not accepted."));
        }
        saveSession(parseJsonObject((String) res.payload), true);
        prefs().edit().remove("pending_factor").remove("device_id").apply();
        refreshDisplayName();
    }
}
