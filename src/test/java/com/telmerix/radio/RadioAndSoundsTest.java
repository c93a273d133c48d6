/*
 * Robolectric tests cover the live radio screen, the sounds catalogue with its filters, sorts and
 * page sizes, and the shortcuts that open it, against a local BackendServer shared by the class.
 * Each test launches a fresh app, and relaunch can point it at another server, including the
 * address of one already stopped, to exercise connection failures and the cached catalogue.
 * Helpers unwrap intents the activity starts, compare drawables by constant state, drive dropdowns
 * through their item-click listener, force a layout to reach list rows, and read or seed the
 * listening history in shared preferences. Some tests change static or server fields and restore
 * them in finally so later tests see the defaults.
 */
package com.telmerix.radio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.actions.Track;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RadioAndSoundsTest {
    static BackendServer server;
    @BeforeClass public static void startServer() throws Exception { server = BackendServer.start(0, "ann@example.com:secret:Ann"); }
    @AfterClass public static void stopServer() { server.stop(); }
    AppStart app;
    @Before public void launch() { app = AppStart.launch(server.baseUrl()); }
    @After public void close() { app.close(); }

    String text(String id) { return ((TextView) app.find(id)).getText().toString(); }

    boolean shows(View view, int drawable) {
        // getDrawable returns a new object each call, but drawables from the same resource share a
        // constant state, so comparing states tells which dot is shown.
        return view.getBackground().getConstantState() == app.activity.getDrawable(drawable).getConstantState();
    }

    /** The next activity started; a share sheet's inner intent. */
    Intent started() {
        // Robolectric hands out each started intent once, so consecutive calls read consecutive
        // launches.
        Intent intent = shadowOf(app.activity).getNextStartedActivity();
        assertNotNull(intent);
        // A share chooser wraps the real intent, which is unwrapped so callers see ACTION_SEND
        // directly.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    String opened() {
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    List<String> shownKeys() {
        List<String> keys = new ArrayList<>();
        for (Track track : app.activity.trackAdapter.tracks) keys.add(track.key);
        return keys;
    }

    void sounds(String count) {
        app.tap("sounds");
        shown("resultCount", count);
    }

    void shown(String id, String value) {
        // The screen dump from app.show() is the failure message, and the wait allows up to 20
        // seconds for network loads.
        assertTrue(app.show(), app.waitFor(20000, () -> text(id).equals(value)));
    }

    /** Chooses an entry of a dropdown as a user's tap on it does. */
    void pick(String id, String item) {
        AutoCompleteTextView box = (AutoCompleteTextView) app.find(id);
        // The throwaway ListView only serves as the parent argument the listener expects.
        ListView list = new ListView(app.activity);
        list.setAdapter(box.getAdapter());
        int n = 0;
        while (!item.equals(box.getAdapter().getItem(n))) n++;
        box.getOnItemClickListener().onItemClick(list, null, n, n);
    }

    View row(String list, int n) {
        RecyclerView recycler = (RecyclerView) app.find(list);
        // Measuring at 1080 wide and at most 4000 high, then laying out, makes the RecyclerView
        // bind rows; a row beyond that height has no view holder.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        return recycler.findViewHolderForAdapterPosition(n).itemView;
    }

    /**
     * The first service the app started is taken to be the playback service.
     */
    PlaybackService radio() { return (PlaybackService) app.services.get(0).get(); }

    /** The address of a backend that has stopped. */
    static String stopped() throws Exception {
        // The server is stopped right after start, so its address refuses connections.
        BackendServer gone = BackendServer.start(0);
        String url = gone.baseUrl();
        gone.stop();
        return url;
    }

    void relaunch(String url) {
        app.close();
        app = AppStart.launch(url);
    }

    @Test public void liveRadioPlaysTheStationAndShowsItsState() throws Exception {
        assertTrue(app.waitFor(5000, () -> app.activity.playButton.isEnabled()));
        assertEquals("Ready to listen", text("statusText"));
        app.tap("playButton");
        shown("statusText", "Live now");
        assertEquals("Pause radio", text("playButton"));
        assertTrue(shows(app.activity.liveDot, R.drawable.status_dot_live));
        assertTrue(radio().player.isPlaying());
        // The stream address is the backend's base URL plus /radio/stream.
        assertEquals(server.baseUrl() + "/radio/stream", radio().player.getCurrentMediaItem().localConfiguration.uri.toString());
        app.tap("playButton");
        shown("playButton", "Play radio");
        assertEquals("Ready to listen", text("statusText"));
        assertFalse(radio().player.isPlaying());

        // With the backend stopped, playing fails: the button offers a retry, the status reads
        // "Unable to connect" and the dot turns offline.
        relaunch(stopped());
        assertTrue(app.waitFor(5000, () -> app.activity.playButton.isEnabled()));
        app.tap("playButton");
        shown("playButton", "Try again");
        assertEquals("Unable to connect", text("statusText"));
        assertTrue(shows(app.activity.liveDot, R.drawable.status_dot_offline));
    }

    @Test public void radioShowsNowPlayingHistoryArtworkAndSharesTheTitle() {
        // A one-second now-playing interval makes the title change within the test; finally
        // restores 20 for the other tests sharing the server.
        server.nowPlayingSeconds = 1;
        try {
            assertTrue(app.waitFor(5000, () -> app.activity.playButton.isEnabled()));
            app.tap("playButton");
            assertTrue(app.waitFor(10000, () -> !text("nowPlayingText").isEmpty()));
            String first = text("nowPlayingText");
            assertTrue(app.waitFor(5000, () -> app.activity.nowPlayingArtwork.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) app.activity.nowPlayingArtwork.getDrawable()).getBitmap().getWidth() == 96));
            // Lets more than one interval pass, so the poll after re-playing finds a new title.
            app.waitMs(1200);
            // Pausing and playing again polls the station at once.
            app.tap("playButton");
            app.tap("playButton");
            assertTrue(app.waitFor(10000, () -> !text("nowPlayingText").equals(first)));
            // The earlier title moves into the history text.
            assertEquals(first, text("historyText"));
            String now = text("nowPlayingText");
            app.tap("shareRadioButton");
            assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).startsWith("I'm listening to “" + now + "” on "));
        } finally {
            server.nowPlayingSeconds = 20;
        }
    }

    @Test public void radioLinksOpenAndShare() {
        app.tap("websiteButton");
        // Each link opens with ACTION_VIEW, read in the order the taps started them.
        assertEquals("https://lakeview-tunes-fm.example", opened());
        app.tap("privacyButton");
        assertEquals("https://lakeview-network.example/privacy-policy/", opened());
        app.tap("aboutButton");
        assertEquals("https://lakeview-network.example", opened());
        app.tap("shareRadioButton");
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("I'm listening to Lakeview Tunes FM 🎵\nhttps://lakeview-tunes-fm.example", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test public void soundsCatalogueLoadsFromNetworkThenFromTheCachedCopy() throws Exception {
        sounds("8 tracks");
        assertEquals(8, app.activity.trackAdapter.getItemCount());
        // The first row is the newest track under the default sort.
        assertEquals("Snow on the Roof", ((TextView) row("tracksRecyclerView", 0).findViewById(R.id.trackTitle)).getText());

        relaunch(stopped());
        // The Sounds screen asks the network; the Search screen's loader takes the cached copy.
        app.tap("search");
        assertTrue(app.waitFor(20000, () -> app.activity.allTracks.size() == 8));
        // The Sounds screen reaches 8 tracks even with the backend down.
        sounds("8 tracks");
    }

    @Test public void shuffleJustForYouAndSurprise() {
        app.tap("for_you");
        shown("resultCount", "Just For You • 4 tracks");
        assertEquals("for_you", app.activity.currentTab);

        app.tap("surprise");
        assertTrue(app.waitFor(5000, () -> app.activity.playbackController.currentTrack != null));
        assertEquals("surprise", app.activity.currentTab);
        assertEquals(8, app.activity.queue.size());
        assertTrue(app.waitFor(5000, () -> app.activity.miniPlayerBar.isShown()));
        // Surprise queues all 8 tracks and records the played key in the history.
        String played = recent();

        app.tap("justForYouButton");
        assertEquals("Just For You • 4 tracks", text("resultCount"));
        // Just For You leaves out the track Surprise just played.
        assertFalse(shownKeys().contains(played));

        // Emptying the queue and history shows that shuffle fills both again by itself.
        app.activity.queue.clear();
        history("");
        app.tap("shuffleButton");
        assertEquals(8, app.activity.queue.size());
        assertFalse(recent().isEmpty());
    }

    @Test public void collectionsAndChristmasOpenSoundsFiltered() {
        app.tap("collections");
        shown("listScreenSubtitle", "6 collections");
        View calm = row("listScreenRecyclerView", 0);
        assertTrue(app.show(), app.show().contains("-: calm\n-: 4 tracks\n"));
        calm.performClick();
        shown("resultCount", "4 tracks");
        // A collection row opens Sounds with that collection filtered, while the current tab stays
        // "collections".
        assertEquals("calm", app.activity.collectionFilter);
        assertEquals("collections", app.activity.currentTab);

        app.tap("christmas");
        assertEquals("2 tracks", text("resultCount"));
        for (Track track : app.activity.trackAdapter.tracks) assertEquals("Christmas", track.category);
        // A plain Sounds tab afterwards clears the shortcut's filters.
        sounds("8 tracks");
    }

    @Test public void shareAppAndSubscribe() {
        app.tap("share");
        Intent share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Get the app for your phone or TV: https://"));
        app.tap("subscribe");
        assertEquals("https://subscribe.rowannetwork.example", opened());
    }

    @Test public void internetDotFollowsTheNetwork() {
        sounds("8 tracks");
        View dot = app.find("soundsInternetDot");
        assertTrue(shows(dot, R.drawable.status_dot_live));
        app.network(false);
        app.waitMs(100);
        // The dot follows each network change once the short wait lets the callback run.
        assertTrue(shows(dot, R.drawable.status_dot_offline));
        app.network(true);
        app.waitMs(100);
        assertTrue(shows(dot, R.drawable.status_dot_live));
    }

    /**
     * Filters combine: calm plus Polish leaves one track, and clearing the collection leaves both
     * Polish tracks.
     */
    @Test public void catalogueFiltersAndSortOrders() {
        sounds("8 tracks");
        assertEquals("snow-on-the-roof", shownKeys().get(0));
        pick("collectionFilter", "calm");
        assertEquals("4 tracks", text("resultCount"));
        pick("languageFilter", "Polish");
        assertEquals(List.of("zimowy-wieczor"), shownKeys());
        pick("collectionFilter", "All");
        assertEquals(List.of("zimowy-wieczor", "stara-droga"), shownKeys());
        // Picking a category resets the language; a header changes nothing.
        pick("languageFilter", "Christmas");
        assertEquals("All", app.activity.languageFilter);
        assertEquals(List.of("snow-on-the-roof", "zimowy-wieczor"), shownKeys());
        pick("languageFilter", "LANGUAGE");
        assertEquals("Christmas", app.activity.categoryFilter);
        pick("languageFilter", "All");
        assertEquals("8 tracks", text("resultCount"));

        // Each sort is checked by its first row, and Z-A also by its last, city-rain at index 7.
        pick("sortFilter", "Oldest");
        assertEquals("morning-fields", shownKeys().get(0));
        pick("sortFilter", "A-Z");
        assertEquals("city-rain", shownKeys().get(0));
        pick("sortFilter", "Z-A");
        assertEquals("zimowy-wieczor", shownKeys().get(0));
        assertEquals("city-rain", shownKeys().get(7));
    }

    @Test public void pageSizeShowsPartOfALongCatalogue() throws Exception {
        StringBuilder json = new StringBuilder("{\"tracks\": [");
        // Builds 25 tracks keyed t10 to t34, each dated by its number so the highest number is the
        // newest.
        for (int i = 10; i < 35; i++) {
            json.append(i > 10 ? "," : "").append("{\"key\": \"t").append(i).append("\", \"title\": \"T").append(i)
                    .append("\", \"tags\": [], \"date\": \"2024-01-").append(i).append("\"}");
        }
        Path file = Files.writeString(Files.createTempFile("catalogue", ".json"), json + "]}");
        // The static catalogue path is swapped only while the big server starts, then restored so
        // later servers use the usual file; the 25-track results show this server kept the file it
        // started with.
        Path was = BackendServer.catalogueFile;
        BackendServer.catalogueFile = file;
        BackendServer big = BackendServer.start(0);
        BackendServer.catalogueFile = was;
        try {
            relaunch(big.baseUrl());
            // The default page shows 20 of the 25 tracks, newest first, so t34 leads; 40 and All
            // both show all 25.
            sounds("Showing 20 of 25");
            assertEquals("t34", shownKeys().get(0));
            pick("showFilter", "40");
            assertEquals("25 tracks", text("resultCount"));
            pick("showFilter", "All");
            assertEquals("25 tracks", text("resultCount"));
        } finally {
            big.stop();
            // Stops the server and deletes the temporary file even if an assertion fails.
            Files.delete(file);
        }
    }

    @Test public void justForYouScoresFromHistoryAndLeavesOutPlayed() {
        sounds("8 tracks");
        // Seeds: a Ballad and a Christmas track, both Polish, tagged piano (twice) and calm. A key no
        // longer in the catalogue is ignored.
        history("stara-droga|zimowy-wieczor|gone");
        app.tap("justForYouButton");
        // Christmas (5) first, then the calm ones (3) in list order; the played ones and those scoring 0
        // are left out.
        assertEquals(List.of("snow-on-the-roof", "quiet-hours", "river-lights", "morning-fields"), shownKeys());

        // Every catalogue key is in the history, so nothing is left to suggest.
        history("morning-fields|river-lights|stara-droga|city-rain|zimowy-wieczor|snow-on-the-roof|quiet-hours|harbour-dance");
        app.tap("justForYouButton");
        assertEquals("Just For You • 0 tracks", text("resultCount"));
    }

    /**
     * The history is one string of keys joined by "|", or empty when none is stored; 0 is
     * MODE_PRIVATE.
     */
    String recent() { return app.activity.getSharedPreferences("monty_sounds_history", 0).getString("recent_slugs", ""); }

    void history(String keys) {
        // Written with commit so the next tap reads the new history.
        app.activity.getSharedPreferences("monty_sounds_history", 0).edit().putString("recent_slugs", keys).commit();
    }
}
