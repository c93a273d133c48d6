/*
 * Robolectric tests drive the app through AppStart against a local BackendServer, covering
 * catalogue search, creating and deleting playlists, and the playlist detail screen's filter,
 * sort, play, shuffle, add and remove-with-undo. The server lives for the whole class, while each
 * test seeds one stored playlist in shared preferences, launches a fresh app that reads it, and
 * closes the app afterwards. Assertions read the live activity's fields and adapters directly, so
 * they check both what is on screen and what is kept in the playlists list and its stored JSON.
 * Swipes go through the app's own ItemTouchHelper callback, reached by reflection, and undo taps
 * the snackbar action.
 */
package com.telmerix.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import app.actions.LocalPlaylist;
import app.actions.Track;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/** Search, playlists, playlist detail and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * Started once for the class; its baseUrl is handed to every launch, so all tests share one
     * catalogue.
     */
    static BackendServer server;
    AppStart app;

    @BeforeClass public static void startServer() throws Exception { server = BackendServer.start(0); }
    @AfterClass public static void stopServer() { server.stop(); }

    /** Every test starts with one stored playlist, "Evening". */
    @Before public void launch() {
        // Written with commit before launch so the app finds the playlist when it starts; the
        // stored track order here is the "Order added" order and the positions undo restores to.
        RuntimeEnvironment.getApplication().getSharedPreferences("monty_sounds_playlists", Context.MODE_PRIVATE).edit()
                .putString("playlists_json", "[{\"name\":\"Evening\",\"id\":\"\",\"tracks\":"
                        + "[\"city-rain\",\"stara-droga\",\"zimowy-wieczor\",\"river-lights\"]}]").commit();
        app = AppStart.launch(server.baseUrl());
    }

    @After public void close() { app.close(); }

    /**
     * On search rows the share-button slot adds to a playlist through a chooser dialog, and
     * dialog(0) picks the first playlist, Evening.
     */
    @Test public void searchPlaysAndAddsResultsToAPlaylist() {
        app.tap("search");
        // The placeholder count text only appears once the Search screen is ready, so typing waits
        // for it.
        assertTrue(app.waitFor(5000, () -> "Search the Riverlane Audio catalogue".equals(text("searchResultCount"))));
        app.type("searchInput", "sleep");
        assertEquals("1 results", text("searchResultCount"));
        assertEquals(Arrays.asList("quiet-hours"), keys(app.activity.searchAdapter.tracks));
        app.tapRow("searchRecyclerView", 0, "trackPlayButton");
        // The player's media id is the track key with a fixed prefix, checked only after the
        // controller has built a player.
        assertTrue(app.waitFor(5000, () -> app.activity.playbackController.player != null
                && app.activity.playbackController.player.getCurrentMediaItem() != null
                && "monty-track-quiet-hours".equals(app.activity.playbackController.player.getCurrentMediaItem().mediaId)));
        app.tapRow("searchRecyclerView", 0, "trackShareButton");
        app.dialog(0);
        assertEquals("Added to Evening", ShadowToast.getTextOfLatestToast());
        // Index 4 shows the new track is appended after the four seeded ones.
        assertEquals("quiet-hours", evening().tracks.get(4));
        app.tapRow("searchRecyclerView", 0, "trackShareButton");
        app.dialog(0);
        assertEquals("Already in Evening", ShadowToast.getTextOfLatestToast());
        // Adding the same track twice is refused, so the size stays at 5.
        assertEquals(5, evening().tracks.size());
    }

    /**
     * Empty and existing names are refused with a toast; a new playlist is appended after Evening,
     * shown with a count of 0, and saved to the stored JSON at once.
     */
    @Test public void playlistsAreCreatedListedOpenedAndDeleted() {
        app.tap("my_music");
        assertEquals("4 tracks", text("playlistCount"));
        app.tap("createPlaylistButton");
        assertEquals("Enter a playlist name", ShadowToast.getTextOfLatestToast());
        app.type("playlistNameInput", "Evening");
        app.tap("createPlaylistButton");
        assertEquals("That playlist already exists", ShadowToast.getTextOfLatestToast());
        app.type("playlistNameInput", "Road");
        app.tap("createPlaylistButton");
        assertEquals("Road", app.activity.playlists.get(1).name);
        assertTrue(app.show().contains("playlistTitle: Road\nplaylistCount: 0 tracks\n"));
        assertTrue(stored().contains("\"name\":\"Road\""));
        app.tap("openPlaylistButton");
        assertEquals("Road", text("playlistDetailTitle"));
        app.tap("backToPlaylistsButton");
        app.tap("deletePlaylistButton");
        assertEquals("Delete “Road” from this phone?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The second dialog button cancels, so both playlists remain; the first button then
        // confirms the delete.
        app.dialog(1);
        assertEquals(2, app.activity.playlists.size());
        app.tap("deletePlaylistButton");
        app.dialog(0);
        assertEquals(1, app.activity.playlists.size());
        // Deletion removes Road from both the screen and the stored JSON.
        assertFalse(app.show().contains("Road") || stored().contains("Road"));
    }

    /**
     * One flow over the detail screen: filtering changes the "X of Y" count, the first sort tap
     * moves to Newest, and play-all and shuffle both follow the order currently shown.
     */
    @Test public void playlistDetailFiltersSortsPlaysAddsAndRemovesWithUndo() throws Exception {
        openEvening();
        app.type("playlistFilterInput", "evening");
        assertEquals("2 of 4 tracks", text("playlistDetailCount"));
        app.type("playlistFilterInput", "");
        app.tap("playlistSortButton");
        assertEquals("Newest  ▾", text("playlistSortButton"));
        assertEquals(Arrays.asList("city-rain", "zimowy-wieczor", "stara-droga", "river-lights"), shown());
        app.tap("playlistPlayAllButton");
        assertEquals(shown(), keys(app.activity.queue));
        assertEquals("city-rain", app.activity.playbackController.currentTrack.key);
        app.tap("playlistShuffleButton");
        assertTrue(app.activity.shuffleEnabled);
        assertEquals(shown(), keys(app.activity.originalOrder));
        app.tap("playlistShuffleButton");
        assertFalse(app.activity.shuffleEnabled);

        // On the add-track screen the share slot shares the track and the play slot adds it; each
        // add bumps the title's counter and clears the results.
        app.tap("addTrackToPlaylistButton");
        assertEquals("Add to Evening", text("addTrackPlaylistTitle"));
        app.type("addTrackSearchInput", "night lines");
        assertEquals(Arrays.asList("quiet-hours"), keys(results("addTrackRecyclerView")));
        app.tapRow("addTrackRecyclerView", 0, "trackShareButton");
        Intent share = shadowOf(app.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("“Quiet Hours”"));
        app.tapRow("addTrackRecyclerView", 0, "trackPlayButton");
        assertEquals("Add to Evening  •  1 added", text("addTrackPlaylistTitle"));
        assertTrue(results("addTrackRecyclerView").isEmpty());
        app.tap("finishAddingTracksButton");
        assertEquals("5 tracks", text("playlistDetailCount"));

        // Snapshot of the stored order, compared after each undo to prove the track returns to the
        // same place.
        List<String> before = new ArrayList<>(evening().tracks);
        // Under Newest the just-added track is row 0, and on this screen the share slot removes
        // the row.
        app.tapRow("playlistTracksRecyclerView", 0, "trackShareButton");
        assertEquals("4 tracks", text("playlistDetailCount"));
        assertFalse(evening().tracks.contains("quiet-hours"));
        undo();
        assertEquals(before, evening().tracks);
        // Swiping row 1, city-rain under Newest, removes it the same way as the button.
        swipe(1);
        assertFalse(evening().tracks.contains("city-rain"));
        undo();
        assertEquals(before, evening().tracks);
        assertEquals("5 tracks", text("playlistDetailCount"));
    }

    /**
     * Each case lists the query, then the keys expected in order; padding and upper case still
     * match, "WIECZÓR" matches but "wieczor" does not, and "night lines" and "tunes" find nothing
     * here even though the add-track search and playlist filter match them.
     */
    @Test public void searchMatchesTitleLanguageCategoryAndTagsIgnoringCaseOnly() {
        app.tap("search");
        assertTrue(app.waitFor(5000, () -> !app.activity.allTracks.isEmpty()));
        String[][] cases = {
            {"  RIVER ", "river-lights"}, {"polish", "zimowy-wieczor", "stara-droga"},
            {"Christmas", "snow-on-the-roof", "zimowy-wieczor"}, {"SLEEP", "quiet-hours"},
            {"WIECZÓR", "zimowy-wieczor"}, {"wieczor"}, {"night lines"}, {"tunes"}};
        for (String[] c : cases) {
            app.type("searchInput", c[0]);
            // The query is the failure message, so a broken case names itself.
            assertEquals(c[0], Arrays.asList(c).subList(1, c.length), keys(app.activity.searchAdapter.tracks));
            assertEquals((c.length - 1) + " results", text("searchResultCount"));
        }
        // A blank query counts as empty: the placeholder returns and no results are kept.
        app.type("searchInput", "   ");
        assertEquals("Search the Riverlane Audio catalogue", text("searchResultCount"));
        assertTrue(app.activity.searchAdapter.tracks.isEmpty());
    }

    /**
     * Names are trimmed before both the empty check and the case-insensitive duplicate check, so "
     * " is empty and " EVENING " clashes with Evening.
     */
    @Test public void playlistNamesAreTrimmedAndUniqueIgnoringCase() {
        app.tap("my_music");
        String[][] cases = {{"   ", "Enter a playlist name"}, {" EVENING ", "That playlist already exists"}};
        for (String[] c : cases) {
            // Reset so each case reads its own toast, not one left from the previous case.
            ShadowToast.reset();
            app.type("playlistNameInput", c[0]);
            app.tap("createPlaylistButton");
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // A refused name stays in the box for editing; an accepted one clears it.
            assertEquals(c[0], text("playlistNameInput"));
        }
        app.type("playlistNameInput", "  Evening walk ");
        app.tap("createPlaylistButton");
        assertEquals("Evening walk", app.activity.playlists.get(1).name);
        assertEquals("", text("playlistNameInput"));
    }

    /**
     * Filter cases match in any case and with Polish letters; "ballad" matches nothing, which
     * shows the empty message and "0 of 4" while the swipe hint stays visible.
     */
    @Test public void playlistFilterMatchesTitleArtistAlbumTagsAndSortCycles() {
        openEvening();
        String[][] cases = {{"rowan tunes", "city-rain"}, {"KOLĘDY", "zimowy-wieczor"}, {"droga", "stara-droga"},
            {"evening", "city-rain", "river-lights"}, {"ballad"}};
        for (String[] c : cases) {
            app.type("playlistFilterInput", c[0]);
            assertEquals(c[0], Arrays.asList(c).subList(1, c.length), shown());
        }
        assertEquals("No tracks in this playlist match “ballad”.", text("playlistEmptyText"));
        assertEquals("0 of 4 tracks", text("playlistDetailCount"));
        assertEquals(View.VISIBLE, app.activity.currentScreenView.findViewById(R.id.playlistSwipeHint).getVisibility());
        app.type("playlistFilterInput", "");
        // Each tap advances one step, Newest, Oldest, A–Z, then Order added, which is the stored
        // order again; Oldest is Newest reversed.
        String[][] cycle = {
            {"Newest", "city-rain", "zimowy-wieczor", "stara-droga", "river-lights"},
            {"Oldest", "river-lights", "stara-droga", "zimowy-wieczor", "city-rain"},
            {"A–Z", "city-rain", "river-lights", "stara-droga", "zimowy-wieczor"},
            {"Order added", "city-rain", "stara-droga", "zimowy-wieczor", "river-lights"}};
        for (String[] c : cycle) {
            app.tap("playlistSortButton");
            assertEquals(c[0] + "  ▾", text("playlistSortButton"));
            assertEquals(c[0], Arrays.asList(c).subList(1, c.length), shown());
        }
        assertEquals("4 tracks", text("playlistDetailCount"));
    }

    /**
     * Undo restores a track to its stored index, not to the row it was shown on, and a second tap
     * on the same undo does nothing.
     */
    @Test public void undoPutsTheTrackBackAtItsStoredPositionOnce() throws Exception {
        openEvening();
        app.tap("playlistSortButton");
        app.tap("playlistSortButton");
        app.tap("playlistSortButton");
        // A–Z: River Lights shows second but is stored fourth.
        swipe(1);
        assertEquals(Arrays.asList("city-rain", "stara-droga", "zimowy-wieczor"), evening().tracks);
        View undo = undo();
        assertEquals(Arrays.asList("city-rain", "stara-droga", "zimowy-wieczor", "river-lights"), evening().tracks);
        // A second click on the same action leaves the size at 4.
        undo.performClick();
        assertEquals(4, evening().tracks.size());
        // With the "piano" filter, row 1 is zimowy-wieczor, stored at index 2, and undo puts it
        // back there.
        app.type("playlistFilterInput", "piano");
        swipe(1);
        assertEquals(Arrays.asList("city-rain", "stara-droga", "river-lights"), evening().tracks);
        undo();
        assertEquals(Arrays.asList("city-rain", "stara-droga", "zimowy-wieczor", "river-lights"), evening().tracks);
    }

    void openEvening() {
        app.tap("my_music");
        app.tap("openPlaylistButton");
        // The count text appears once the detail screen has loaded the playlist.
        assertTrue(app.waitFor(5000, () -> "4 tracks".equals(text("playlistDetailCount"))));
    }

    /** Swipes row N of the playlist as a user would: through the callback the app attached. */
    void swipe(int row) throws Exception {
        // ItemTouchHelper attaches itself as an item decoration, so the first decoration is taken
        // as the helper and its private callback is read.
        RecyclerView list = (RecyclerView) app.find("playlistTracksRecyclerView");
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0)))
                .onSwiped(app.row("playlistTracksRecyclerView", row), ItemTouchHelper.LEFT);
        // Gives posted UI work such as the snackbar time to run.
        app.waitMs(100);
    }

    /** Taps the snackbar's UNDO and returns it. */
    View undo() {
        // The snackbar's action view, found by its id, must read UNDO before it is tapped.
        View action = app.find("snackbar_action");
        assertEquals("UNDO", ((TextView) action).getText().toString());
        action.performClick();
        app.waitMs(100);
        return action;
    }

    /**
     * Evening stays at index 0 because new playlists are appended after it.
     */
    LocalPlaylist evening() { return app.activity.playlists.get(0); }

    String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    String stored() {
        // Returns an empty string when nothing has been stored under the key.
        return app.activity.getSharedPreferences("monty_sounds_playlists", Context.MODE_PRIVATE).getString("playlists_json", "");
    }

    List<String> shown() {
        View list = app.activity.currentScreenView.findViewById(R.id.playlistTracksRecyclerView);
        // A hidden list counts as no rows, so an empty-state screen yields an empty list rather
        // than stale adapter contents.
        return list.getVisibility() == View.VISIBLE ? keys(results("playlistTracksRecyclerView")) : new ArrayList<>();
    }

    List<Track> results(String list) {
        // Reads the adapter's backing list rather than the rendered rows, so rows off screen still
        // count.
        return ((app.actions.TrackAdapter) ((RecyclerView) app.find(list)).getAdapter()).tracks;
    }

    static List<String> keys(List<Track> tracks) {
        List<String> keys = new ArrayList<>();
        for (Track track : tracks) keys.add(track.key);
        return keys;
    }
}
