/*
 * Robolectric tests that drive the app against a local BackendServer. Each test starts a fresh
 * backend with two users, one of them with an authenticator secret, seeds one local playlist and
 * launches the app pointed at that backend. Both are closed afterwards. Tests tap and type into
 * views by id name through AppStart, then check toasts, view texts and activity fields. The signIn
 * and verify helpers wait for syncInProgress to clear. rest plays the website's part: it takes its
 * own token for the first user and calls the REST paths directly.
 */
package com.telmerix.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;
import app.account.AccountManager;
import app.actions.LocalPlaylist;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/** Account sign-in, pairing, sync and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The second user's authenticator secret. BackendServer.totp derives the code for a given time
     * from it.
     */
    static final String SECRET = "JBFHX9CSUMMI2IFV";
    BackendServer server;
    AppStart app;

    /** A fresh backend each test (its accounts keep what a test did); the phone has one local playlist. */
    @Before public void launch() throws Exception {
        // Port 0 makes the system choose a free port. Each user is given as colon-separated email,
        // password and display name, and the second user also has the secret.
        server = BackendServer.start(0, "ann@example.com:secret:Ann", "bob@example.com:pw:Bob:" + SECRET);
        // A short poll interval, so pairing tests finish in seconds.
        server.pairInterval = 1;
        // commit writes synchronously, so the seeded playlist is stored before the app reads it at
        // launch.
        prefs("monty_sounds_playlists").edit().putString("playlists_json", "[{\"name\":\"Mine\",\"tracks\":[]}]").commit();
        app = AppStart.launch(server.baseUrl());
    }

    @After public void close() {
        app.close();
        server.stop();
    }

    @Test public void signInWithEmailAndPassword() {
        app.tap("account");
        app.tap("accountCreateButton");
        // The create-account button opens a web page; the test checks the data of the started
        // intent.
        assertEquals("https://listen.rowantunes.example/account/create.php",
                shadowOf(app.activity).getNextStartedActivity().getDataString());
        app.type("accountEmailInput", "ann@example.com");
        app.tap("accountSignInButton");
        // With the password left empty, sign-in is refused locally with a toast.
        assertEquals("Enter your email and password.", ShadowToast.getTextOfLatestToast());
        signIn("ann@example.com", "secret");
        assertEquals("Signed in — Account Mode", ShadowToast.getTextOfLatestToast());
        assertEquals("Account Mode", text("accountModeTitle"));
        assertEquals("Hello Ann", text("accountHello"));
        assertEquals("ann@example.com", text("accountEmail"));
        app.tap("sounds");
        // The Sounds subtitle carries both the mode and the signed-in user's display name.
        assertEquals("Original music by Riverlane  •  Account Mode  •  Ann", text("soundsSubtitle"));
    }

    @Test public void pairWithACode() {
        app.tap("account");
        app.tap("accountPairButton");
        // pairingState is set once a code has been created and shown.
        assertTrue(app.waitFor(5000, () -> app.activity.pairingState != null));
        assertEquals(server.lastPairCode, text("accountPairCode"));
        app.tap("accountPairCancelButton");
        // Cancelling resets the button, and the next tap creates a new code.
        assertEquals("Pair with a code", text("accountPairButton"));
        app.tap("accountPairButton");
        assertTrue(app.waitFor(5000, () -> app.activity.pairingState != null));
        String code = text("accountPairCode");
        app.tap("accountPairOpenButton");
        assertEquals(server.baseUrl() + "/pair?code=" + code, shadowOf(app.activity).getNextStartedActivity().getDataString());
        // This gives the one-second polls time to run while the website has not yet approved.
        app.waitMs(2500);
        assertEquals("Waiting for approval on the website…", text("accountPairStatus"));
        // A null result means the backend accepted the approval.
        assertNull(server.approvePairing(code, "ann@example.com", "secret"));
        // Pairing counts as finished when pairingState is cleared and the sync that follows has
        // ended.
        assertTrue(app.waitFor(8000, () -> app.activity.pairingState == null && !app.activity.syncInProgress));
        assertEquals("Hello Ann", text("accountHello"));
    }

    @Test public void syncPullsTheAccountAndLogoutReturnsToLocalMode() throws Exception {
        signIn("ann@example.com", "secret");
        // The website adds a playlist with a track, and a recent play.
        String road = new JSONArray(rest("POST", "playlists", "{\"name\":\"Road\",\"sort_order\":0}")).getJSONObject(0).getString("id");
        rest("POST", "playlist_tracks", "{\"playlist_id\":\"" + road + "\",\"track_key\":\"city-rain\",\"sort_order\":0}");
        rest("POST", "recently_played", "{\"track_key\":\"quiet-hours\"}");
        app.tap("accountSyncButton");
        assertTrue(app.waitFor(8000, () -> "Account synced.".equals(ShadowToast.getTextOfLatestToast())));
        // The stat lines use singular words for a count of one.
        assertEquals("♫   1 playlist", text("accountStatPlaylists"));
        assertEquals("≡   1 track in playlists", text("accountStatTracks"));
        assertEquals("↺   1 recently played", text("accountStatRecent"));
        assertTrue(text("accountLastSync").startsWith("Last synced "));
        // A playlist made here, a track added to it and a play reach the account.
        app.tap("my_music");
        app.type("playlistNameInput", "Fresh");
        app.tap("createPlaylistButton");
        app.tap("sounds");
        assertTrue(app.waitFor(5000, () -> app.activity.trackAdapter.getItemCount() > 0));
        app.tapRow("tracksRecyclerView", 0, "trackShareButton");
        // Choice 1 of the dialog adds the track to the newly created playlist, which the next line
        // reads at index 1.
        app.dialog(1);
        String key = app.activity.playlists.get(1).tracks.get(0);
        // The backend is polled until the account copy of that playlist holds exactly the added
        // key.
        assertTrue(app.waitFor(5000, () -> rest("GET", "playlist_tracks?select=track_key&playlist_id=eq." + app.activity.playlists.get(1).id, null)
                .equals("[{\"track_key\":\"" + key + "\"}]")));
        assertTrue(rest("GET", "playlists?select=name", null).contains("\"Fresh\""));
        app.tapRow("tracksRecyclerView", 0, "trackPlayButton");
        // Playing the track must record it as a recent play on the account.
        assertTrue(app.waitFor(5000, () -> rest("GET", "recently_played?select=track_key", null).contains(key)));
        app.tap("account");
        app.tap("accountLogoutButton");
        app.dialog(0);
        assertTrue(app.waitFor(5000, () -> "Logged out — Local Mode".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Local Mode", text("accountModeTitle"));
        // After logout only the playlist seeded in launch remains; the account's playlists are not
        // kept in local mode.
        assertEquals("[Mine]", names());
    }

    @Test public void signInErrorsShowTheServersReason() {
        // The false flag adds an unverified user, whose sign-in is refused with a verify-email
        // message.
        server.addUser("cat@example.com:pw:Cat", false);
        signIn("ann@example.com", "wrong");
        assertEquals("Email or password not recognised.", ShadowToast.getTextOfLatestToast());
        // After a failed attempt the button shows its normal label again.
        assertEquals("Sign in", text("accountSignInButton"));
        signIn("cat@example.com", "pw");
        assertEquals("Please verify your email first, then sign in.", ShadowToast.getTextOfLatestToast());
        assertEquals("Local Mode", text("accountModeTitle"));
    }

    @Test public void twoFactorCodeIsAskedCheckedAndCancelled() {
        signIn("bob@example.com", "pw");
        // A user with a secret gets a two-factor step instead of account mode.
        assertEquals("Two-factor authentication", text("accountModeTitle"));
        assertEquals("Cancel sign in", text("accountCreateButton"));
        // Five digits are refused locally before any request is sent.
        app.type("accountCodeInput", "12345");
        app.tap("accountSignInButton");
        assertEquals("Enter your authenticator code.", ShadowToast.getTextOfLatestToast());
        verify(wrongCode());
        // The toast appends the server's own reason to the app's text.
        assertEquals("Code not accepted. Invalid TOTP code entered", ShadowToast.getTextOfLatestToast());
        assertEquals("Verify code", text("accountSignInButton"));
        // During the two-factor step the create button cancels the sign-in.
        app.tap("accountCreateButton");
        assertEquals("Local Mode", text("accountModeTitle"));
        signIn("bob@example.com", "pw");
        verify(BackendServer.totp(SECRET, System.currentTimeMillis()));
        assertEquals("Hello Bob", text("accountHello"));
    }

    @Test public void pairingFollowsThePollStatus() {
        app.tap("account");
        // expired
        server.pairLifetimeSeconds = 0;
        app.tap("accountPairButton");
        assertTrue(app.waitFor(5000, () -> "This pairing code has expired. Generate a new code.".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Pair with a code", text("accountPairButton"));
        // slow_down: no message, and the next poll (the one timer on mainHandler) waits twice the
        // interval: still pending 1.5 s after the answer
        server.pairLifetimeSeconds = 600;
        app.tap("accountPairButton");
        assertTrue(app.waitFor(5000, () -> app.activity.pairingState != null));
        server.pairInterval = 100;
        // idleFor advances the paused main looper's clock, which lets the first poll timer fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Message what 0 on mainHandler is the pairing poll timer; this waits until the next one
        // is scheduled.
        assertTrue(app.waitFor(5000, () -> app.activity.mainHandler.hasMessages(0)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(app.activity.mainHandler.hasMessages(0));
        assertEquals("Waiting for approval on the website…", text("accountPairStatus"));
        // approved: a user with a factor gives the authenticator code to finish pairing
        server.pairInterval = 1;
        // Approving as the user with a secret leads to the approved status, not paired.
        assertNull(server.approvePairing(app.activity.pairingState.code, "bob@example.com", "pw"));
        assertTrue(app.waitFor(8000, () -> "Website approved. Enter your authenticator code to finish pairing."
                .equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(text("accountModeText").endsWith("and pairing this phone."));
        // A valid current code completes both the pairing and the sign-in.
        verify(BackendServer.totp(SECRET, System.currentTimeMillis()));
        assertEquals("Hello Bob", text("accountHello"));
    }

    @Test public void refusedSessionClearsAccountData() throws Exception {
        // This playlist is created on the account before the phone signs in, so it appears right
        // after sign-in.
        rest("POST", "playlists", "{\"name\":\"Road\",\"sort_order\":0}");
        signIn("ann@example.com", "secret");
        assertEquals("[Road]", names());
        // Logged out elsewhere while the app is closed: the backend forgets its token, and the
        // sync at the next start is refused.
        app.close();
        // The stored token is read while the app is closed, so no refresh can replace it first.
        String token = prefs("monty_account").getString("access_token", "");
        // This logs the stored token out on the backend, so the next launch's sync is refused.
        AccountManager.sendRequest("POST", server.baseUrl() + "/auth/v1/logout?scope=local", new JSONObject(), token, null);
        app = AppStart.launch(server.baseUrl());
        assertTrue(app.waitFor(5000, () -> "Your session has ended. Please sign in again.".equals(ShadowToast.getTextOfLatestToast())));
        app.tap("account");
        assertEquals("Local Mode", text("accountModeTitle"));
        assertEquals("[Mine]", names());
        // The stored account copy is deleted, not only hidden.
        assertFalse(prefs("monty_sounds_playlists").contains("account_playlists_json"));
    }

    /** Only 200–299 answers count: a 300 to the sign-in is refused, a 299 accepted. */
    @Test public void onlyTwoHundredsAreSuccess() throws Exception {
        // A one-element array, so the handler lambda sees the later change to 299.
        int[] status = {300};
        HttpServer backend = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same valid sign-in body, so only the status code decides the
        // outcome.
        backend.createContext("/", exchange -> {
            byte[] body = "{\"access_token\":\"t\",\"user\":{\"id\":\"u\",\"email\":\"ann@example.com\"}}".getBytes();
            exchange.sendResponseHeaders(status[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        backend.start();
        // Points the running app's account requests at this server through the backend_url
        // setting.
        prefs("monty_settings").edit().putString("backend_url", "http://127.0.0.1:" + backend.getAddress().getPort()).commit();
        signIn("ann@example.com", "secret");
        assertEquals("Email or password not recognised.", ShadowToast.getTextOfLatestToast());
        assertFalse(app.activity.isAccountMode());
        status[0] = 299;
        // The email and password are still filled in, so one tap retries the sign-in.
        app.tap("accountSignInButton");
        assertTrue(app.waitFor(5000, () -> !app.activity.syncInProgress));
        assertTrue(app.activity.isAccountMode());
        backend.stop(0);
    }

    void signIn(String email, String password) {
        app.tap("account");
        app.type("accountEmailInput", email);
        app.type("accountPasswordInput", password);
        app.tap("accountSignInButton");
        assertTrue(app.waitFor(8000, () -> !app.activity.syncInProgress));
    }

    void verify(String code) {
        app.type("accountCodeInput", code);
        app.tap("accountSignInButton");
        assertTrue(app.waitFor(8000, () -> !app.activity.syncInProgress));
    }

    /** A code of none of the three 30-second windows the backend accepts. */
    static String wrongCode() {
        List<String> valid = new ArrayList<>();
        // Codes for the previous, current and next 30-second windows.
        for (int step = -1; step <= 1; step++) valid.add(BackendServer.totp(SECRET, System.currentTimeMillis() + step * 30_000L));
        int code = 0;
        while (valid.contains(String.format("%06d", code))) code++;
        return String.format("%06d", code);
    }

    /** What the website does: a REST request under Ann's own session. */
    String rest(String method, String path, String body) {
        try {
            JSONObject login = new JSONObject().put("email", "ann@example.com").put("password", "secret");
            // Each call signs in again and uses a fresh token.
            String token = new JSONObject((String) AccountManager.sendRequest("POST",
                    server.baseUrl() + "/auth/v1/token?grant_type=password", login, null, null).payload).getString("access_token");
            // The return=representation preference makes writes answer with the stored rows.
            return (String) AccountManager.sendRequest(method, server.baseUrl() + "/rest/v1/" + path,
                    body == null ? null : new JSONObject(body), token, "return=representation").payload;
        } catch (Exception e) {
            // Unchecked, so the lambdas passed to waitFor can call rest.
            throw new RuntimeException(e);
        }
    }

    String names() {
        List<String> names = new ArrayList<>();
        for (LocalPlaylist playlist : app.activity.playlists) names.add(playlist.name);
        // For example [Mine] with only the seeded playlist.
        return names.toString();
    }

    String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
