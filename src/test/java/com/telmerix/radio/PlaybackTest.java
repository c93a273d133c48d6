/*
 * Robolectric tests that drive the real app through AppStart against a BackendServer started fresh
 * for each test, then check both what the screen shows and the state of the player, queue, history
 * and download index behind it. The app reaches the server by the base URL the server reports, so
 * each test's app talks only to its own server. Tests are built from a few helpers: play taps a
 * row and waits for sound, pause keeps the short track current, and saveOffline drives a download
 * to the saved state. The remaining helpers read text, adapter rows, stored history or artwork
 * from the views and objects the app exposes.
 */
package com.telmerix.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;
import app.actions.CatalogueStore;
import app.actions.DownloadButtonBinder;
import app.actions.Track;
import app.actions.TrackAdapter;
import core.ArtworkLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import server.BackendServer;

/** Playing catalogue tracks: the lists, the mini player, Now Playing, offline copies, Up Next and Recent. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /** The Sounds list as it opens: newest first. */
    static final List<String> LIST = Arrays.asList("Snow on the Roof", "Harbour Dance", "Quiet Hours", "City Rain",
            "Zimowy wieczór", "Stara droga", "River Lights", "Morning Fields");
    /**
     * The toast expected when a track without an offline copy is tapped while there is no network.
     */
    static final String OFFLINE_ONLY = "You're offline. Only tracks saved offline can play.";

    BackendServer server;
    AppStart app;

    @Before
    public void launch() throws Exception {
        // Port 0 lets the server take any free port; baseUrl then gives the address the app is
        // pointed at.
        server = BackendServer.start(0, "ann@example.com:secret:Ann");
        app = AppStart.launch(server.baseUrl());
    }

    @After
    public void close() {
        // The app is closed before the server stops; close also releases the process-wide download
        // manager, cache and artwork sets, so the next test starts with its own.
        app.close();
        server.stop();
    }

    @Test
    public void playingARowQueuesTheListAndShowsTheMiniPlayer() {
        // Row 3 of LIST is City Rain, the title the assertions below expect.
        play(3);
        // Index 1 is the Sounds session service, because launch binds PlaybackService first and
        // SoundsPlaybackService second.
        ExoPlayer sounds = ((SoundsPlaybackService) app.services.get(1).get()).player;
        assertEquals("City Rain", text("miniPlayerTitle"));
        assertEquals("monty-track-city-rain", sounds.getCurrentMediaItem().mediaId);
        List<String> queued = new ArrayList<>();
        for (int i = 0; i < sounds.getMediaItemCount(); i++) queued.add(sounds.getMediaItemAt(i).mediaMetadata.title.toString());
        // The whole list is queued in its shown order, not only the tapped row, so skipping moves
        // along LIST.
        assertEquals(LIST, queued);
        assertTrue(app.waitFor(3000, () -> icon(R.drawable.ic_pause)));
        app.tap("miniPlayerPlayPause");
        assertTrue(app.waitFor(5000, () -> !sounds.isPlaying() && icon(R.drawable.ic_play)));
        // Artwork arrives after playback starts, so this polls until the view holds the loaded
        // bitmap rather than the placeholder.
        assertTrue(app.waitFor(10000, () -> showsArtwork(app.activity.miniPlayerArtwork, "city-rain")));
        app.tap("miniPlayerPlayPause");
        assertTrue(app.waitFor(5000, sounds::isPlaying));
        app.tap("miniPlayerNext");
        // Next from City Rain (index 3) lands on index 4.
        assertEquals("Zimowy wieczór", text("miniPlayerTitle"));
        assertTrue(app.waitFor(5000, () -> "monty-track-zimowy-wieczor".equals(sounds.getCurrentMediaItem().mediaId)));
        app.tap("miniPlayerShuffle");
        assertEquals("Shuffle on", app.find("miniPlayerShuffle").getContentDescription());
        // Shuffling keeps the current track at the head of the queue and only reorders the rest,
        // so the set of titles is unchanged.
        assertEquals("Zimowy wieczór", app.activity.queue.get(0).title);
        assertEquals(new HashSet<>(LIST), new HashSet<>(titles(app.activity.queue)));
        // History holds slugs joined by '|', latest first: the track skipped to, then the one
        // played before it.
        assertEquals("zimowy-wieczor|city-rain", history());
    }

    @Test
    public void nowPlayingShowsAndControlsTheTrack() {
        // A playlist is made first so the playlist dialog opened later has an item 0 to pick.
        app.tap("my_music");
        app.type("playlistNameInput", "Evening");
        app.tap("createPlaylistButton");
        play(0);
        app.tap("miniPlayerBar");
        assertEquals("Snow on the Roof", text("soundsNowPlayingTitle"));
        // Opening Now Playing hides the mini player bar.
        assertFalse(app.activity.miniPlayerBar.isShown());
        assertEquals("Ⅱ", text("soundsPlayPauseButton"));
        app.tap("soundsPlayPauseButton");
        assertTrue(app.waitFor(5000, () -> !app.activity.playbackController.player.isPlaying() && "▶".equals(text("soundsPlayPauseButton"))));
        assertTrue(app.waitFor(10000, () -> showsArtwork(app.activity.nowPlayingArtworkView, "snow-on-the-roof")));
        // The test tracks last four seconds, so the duration reads 0:04 once the player knows it.
        assertTrue(app.waitFor(3000, () -> "0:04".equals(text("soundsDuration"))));
        // A drag to 2500 ms shows as 0:02, the whole seconds, and the player then seeks to exactly
        // 2500.
        drag("soundsProgress", 2500);
        assertEquals("0:02", text("soundsElapsed"));
        assertTrue(app.waitFor(3000, () -> app.activity.playbackController.player.getCurrentPosition() == 2500));
        // The volume bar runs in hundredths: 35 is expected to reach the Sounds player as 0.35.
        drag("soundsVolume", 35);
        assertTrue(app.waitFor(3000, () -> ((SoundsPlaybackService) app.services.get(1).get()).player.getVolume() == 0.35f));
        app.tap("soundsSoundCloudButton");
        // The track's page opens as an ACTION_VIEW activity on the track's web address.
        Intent page = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://listen.rowantunes.example/track/snow-on-the-roof", page.getDataString());
        app.tap("soundsPlaylistButton");
        // Item 0 is the playlist created at the start, which then holds the track's key.
        app.dialog(0);
        assertEquals(Arrays.asList("snow-on-the-roof"), app.activity.playlists.get(0).tracks);
        app.tap("soundsShareButton");
        // Sharing starts a chooser; the text to share is on the intent it wraps in EXTRA_INTENT.
        Intent share = shadowOf(app.activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("“Snow on the Roof”"));
        app.tap("soundsNextButton");
        assertEquals("Harbour Dance", text("soundsNowPlayingTitle"));
        app.tap("soundsPreviousButton");
        assertEquals("Snow on the Roof", text("soundsNowPlayingTitle"));
        app.tap("soundsShuffleButton");
        assertEquals("Shuffle on", app.find("soundsShuffleButton").getContentDescription());
        app.tap("soundsMinimiseButton");
        assertTrue(app.find("tracksRecyclerView").isShown());
        assertEquals("Snow on the Roof", text("miniPlayerTitle"));
    }

    @Test
    public void savedTrackPlaysWithoutNetworkAndServerThenIsRemoved() throws Exception {
        play(0);
        Set<String> seen = saveOffline();
        // The set of button texts seen is the failure message, so a missed state shows what
        // appeared instead.
        assertTrue(seen.toString(), seen.contains("⏳ STARTING DOWNLOAD…"));
        assertTrue(app.find("soundsRemoveOfflineSection").isShown());
        app.tap("soundsMinimiseButton");
        app.network(false);
        // With the network off and the server gone, only the saved copy can play.
        server.stop();
        // Row 1 has no offline copy, so it is refused with the toast and the current track stays
        // Snow on the Roof.
        app.tapRow("tracksRecyclerView", 1, "trackPlayButton");
        assertTrue(app.waitFor(3000, () -> OFFLINE_ONLY.equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Snow on the Roof", text("miniPlayerTitle"));
        app.tapRow("tracksRecyclerView", 0, "trackPlayButton");
        // A position past 500 ms shows the saved audio is really being played, not merely loaded.
        assertTrue(app.waitFor(20000, () -> app.activity.playbackController.player.isPlaying()
                && app.activity.playbackController.player.getCurrentPosition() > 500));
        pause();
        app.network(true);
        app.tap("miniPlayerBar");
        assertTrue(app.waitFor(5000, () -> "✓ SAVED OFFLINE".equals(text("soundsOfflineButton"))));
        app.tap("soundsRemoveOfflineButton");
        assertTrue(app.waitFor(3000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()));
        // Removing asks first; confirming with button 0 starts the removal.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove offline copy?", shadowOf(ask).getTitle());
        app.dialog(0);
        assertEquals("REMOVING…", text("soundsOfflineButton"));
        assertTrue(app.waitFor(10000, () -> "↓  SAVE OFFLINE".equals(text("soundsOfflineButton"))));
        // After removal the download index has no entry left for the track's key.
        assertEquals(null, CatalogueStore.getDownloadManager(app.activity).getDownloadIndex().getDownload("snow-on-the-roof"));
    }

    @Test
    public void offlineTracksAreListedWithTheirCountAndPlay() {
        play(0);
        saveOffline();
        app.tap("soundsMinimiseButton");
        // Playing another row moves the current track off the saved one before the offline list is
        // opened.
        app.tapRow("tracksRecyclerView", 1, "trackPlayButton");
        app.tap("my_music");
        app.tap("myMusicOfflineButton");
        assertTrue(app.waitFor(10000, () -> "1 track saved".equals(text("offlineTrackCount"))));
        assertEquals(Arrays.asList("Snow on the Roof"), rows("offlineTracksRecyclerView"));
        app.tapRow("offlineTracksRecyclerView", 0, "trackPlayButton");
        assertEquals("Snow on the Roof", text("miniPlayerTitle"));
        // Playing from the offline list replaces the queue with the saved tracks only.
        assertEquals(Arrays.asList("Snow on the Roof"), titles(app.activity.queue));
        // The tab tagged offline reaches the same screen and count as the My Music button.
        app.tap("offline");
        assertTrue(app.waitFor(10000, () -> "1 track saved".equals(text("offlineTrackCount"))));
        assertEquals(Arrays.asList("Snow on the Roof"), rows("offlineTracksRecyclerView"));
    }

    @Test
    public void upNextListsTheQueueAfterTheCurrentTrack() {
        play(0);
        pause();
        app.tap("up_next");
        // 7 to come is the eight tracks less the current one.
        assertEquals("Now: Snow on the Roof  •  7 to come", text("listScreenSubtitle"));
        assertEquals(LIST.subList(1, 8), rows("listScreenRecyclerView"));
        app.tap("listScreenPrimaryButton");
        assertEquals("Up Next shuffled", ShadowToast.getTextOfLatestToast());
        assertEquals("Snow on the Roof", app.activity.queue.get(0).title);
        // Up Next lists the queue after its head, so after shuffling its rows follow the new queue
        // order.
        assertEquals(titles(app.activity.queue).subList(1, 8), rows("listScreenRecyclerView"));
        assertEquals(new HashSet<>(LIST.subList(1, 8)), new HashSet<>(rows("listScreenRecyclerView")));
        // The secondary button leaves Up Next for Now Playing on the current track.
        app.tap("listScreenSecondaryButton");
        assertEquals("Snow on the Roof", text("soundsNowPlayingTitle"));
    }

    @Test
    public void recentListsPlayedTracksAndPlaysOrShufflesThem() {
        play(0);
        app.tap("miniPlayerNext");
        app.tap("recent");
        // Two tracks have been played, and Recent lists the latest first.
        assertTrue(app.waitFor(5000, () -> "2 tracks • latest first".equals(text("listScreenSubtitle"))));
        assertEquals(Arrays.asList("Harbour Dance", "Snow on the Roof"), rows("listScreenRecyclerView"));
        // The primary button plays the Recent list in its order, so the queue and the mini player
        // follow it.
        app.tap("listScreenPrimaryButton");
        assertEquals(Arrays.asList("Harbour Dance", "Snow on the Roof"), titles(app.activity.queue));
        assertEquals("Harbour Dance", text("miniPlayerTitle"));
        app.tap("listScreenSecondaryButton");
        assertEquals("Shuffle on", text("listScreenSecondaryButton"));
        assertEquals(new HashSet<>(Arrays.asList("Harbour Dance", "Snow on the Roof")), new HashSet<>(titles(app.activity.queue)));
        assertEquals(app.activity.queue.get(0).title, text("miniPlayerTitle"));
        app.tap("listScreenSecondaryButton");
        // A second tap turns shuffle off again and the label returns.
        assertEquals("Shuffle", text("listScreenSecondaryButton"));
    }

    @Test
    public void historyKeepsTheLatestFirstOnceEachAndAtMostThirty() {
        StringBuilder older = new StringBuilder("old-1");
        for (int i = 2; i <= 30; i++) older.append("|old-").append(i);
        // Seeds a full history of thirty slugs, old-1 newest to old-30 oldest.
        app.activity.getSharedPreferences("monty_sounds_history", 0).edit().putString("recent_slugs", older.toString()).commit();
        play(0);
        app.tap("miniPlayerNext");
        // Trace: play(0) pushes snow and drops old-30; next pushes harbour and drops old-29;
        // replaying snow moves it to the front instead of adding it twice, leaving snow, harbour,
        // old-1 to old-28, thirty entries.
        app.tapRow("tracksRecyclerView", 0, "trackPlayButton");
        String[] kept = history().split("\\|");
        assertEquals(30, kept.length);
        assertEquals(Arrays.asList("snow-on-the-roof", "harbour-dance", "old-1"), Arrays.asList(kept).subList(0, 3));
        assertEquals("old-28", kept[29]);
        app.tap("recent");
        assertTrue(app.waitFor(5000, () -> "2 tracks • latest first".equals(text("listScreenSubtitle"))));
        // The old-N slugs match no catalogue track, so Recent shows just the two real ones.
        assertEquals(Arrays.asList("Snow on the Roof", "Harbour Dance"), rows("listScreenRecyclerView"));
    }

    @Test
    public void upNextWrapsPastTheEndAndFollowsTheQueue() {
        // Row 6 is River Lights; Up Next wraps to show index 7, then indices 0 to 5.
        play(6);
        pause();
        app.tap("up_next");
        List<String> after = new ArrayList<>(LIST.subList(7, 8));
        after.addAll(LIST.subList(0, 6));
        assertEquals(after, rows("listScreenRecyclerView"));
        app.tap("miniPlayerNext");
        // After next, Morning Fields is current and Up Next runs from index 0 to 6.
        assertTrue(app.waitFor(3000, () -> "Now: Morning Fields  •  7 to come".equals(text("listScreenSubtitle"))));
        assertEquals(LIST.subList(0, 7), rows("listScreenRecyclerView"));
    }

    @Test
    public void skipWrapsAroundTheQueue() {
        // Next from the last row wraps to the first, and previous from the first wraps back to the
        // last.
        play(7);
        app.tap("miniPlayerNext");
        assertEquals("Snow on the Roof", text("miniPlayerTitle"));
        app.tap("miniPlayerBar");
        app.tap("soundsPreviousButton");
        assertEquals("Morning Fields", text("soundsNowPlayingTitle"));
        app.tap("soundsPreviousButton");
        assertEquals("River Lights", text("soundsNowPlayingTitle"));
    }

    @Test
    public void offlineButtonShowsEachDownloadState() {
        play(0);
        app.tap("miniPlayerBar");
        Track track = app.activity.playbackController.currentTrack;
        Button button = app.activity.offlineButton;
        // A binder of its own on the Now Playing button, so each level can be set directly without
        // a real download.
        DownloadButtonBinder binder = new DownloadButtonBinder(app.activity, button, track.key,
                app.activity.removeOfflineSection, app.activity.removeOfflineButton, track);
        String[] shown = {"↓  SAVE OFFLINE", "⏳ QUEUED…", "⏳ DOWNLOADING 43%", "✓ SAVED OFFLINE", "↻ RETRY SAVE OFFLINE", "REMOVING…", "↓  SAVE OFFLINE"};
        // Levels 1 to 7 map to the texts in shown; only 1, 5 and 7 take taps, and the remove
        // section shows only at 4.
        for (int level = 1; level <= 7; level++) {
            // 42.6 percent is shown rounded as 43.
            binder.onLevelChanged(level, 42.6f);
            assertEquals("level " + level, shown[level - 1], button.getText().toString());
            assertEquals("level " + level, level == 1 || level == 5 || level == 7, button.isClickable());
            assertEquals("level " + level, level == 4, app.activity.removeOfflineSection.getVisibility() == 0);
        }
        // At level 3 a zero percent shows no number.
        binder.onLevelChanged(3, 0f);
        assertEquals("⏳ DOWNLOADING…", button.getText().toString());
    }

    /** Taps Play on a row of the Sounds list and waits until the track sounds. */
    void play(int row) {
        app.tap("sounds");
        // The list loads from the server, so this waits until all eight rows are there.
        assertTrue(app.waitFor(20000, () -> app.activity.trackAdapter != null && app.activity.trackAdapter.getItemCount() == 8));
        app.tapRow("tracksRecyclerView", row, "trackPlayButton");
        // The player is null until the session service connects, so it is checked before
        // isPlaying.
        assertTrue(app.waitFor(20000, () -> app.activity.playbackController.player != null
                && app.activity.playbackController.player.isPlaying()));
    }

    /** The mini player's pause, so the four-second track stays current. */
    void pause() {
        app.tap("miniPlayerPlayPause");
        assertTrue(app.waitFor(5000, () -> !app.activity.playbackController.player.isPlaying()));
    }

    /** Opens Now Playing, pauses and saves the track offline; returns the button texts seen until saved. */
    Set<String> saveOffline() {
        app.tap("miniPlayerBar");
        // The track is paused first so it stays current while the download runs.
        app.tap("soundsPlayPauseButton");
        app.tap("soundsOfflineButton");
        // Insertion order is kept, so the set reads in the order the states appeared; each poll of
        // waitFor adds the current text.
        Set<String> seen = new LinkedHashSet<>();
        assertTrue(app.waitFor(30000, () -> {
            seen.add(text("soundsOfflineButton"));
            return seen.contains("✓ SAVED OFFLINE");
        }));
        return seen;
    }

    void drag(String bar, int to) {
        SeekBar seekBar = (SeekBar) app.find(bar);
        // Calls the bar's listener as a user drag would: start, a change marked fromUser, then
        // stop, so the app's seek and volume code runs as it does on a touch.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(to);
        listener.onProgressChanged(seekBar, to, true);
        listener.onStopTrackingTouch(seekBar);
        app.waitMs(100);
    }

    String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    List<String> rows(String list) {
        // Reads the adapter's track list, so rows scrolled out of view are counted too.
        return titles(((TrackAdapter) ((RecyclerView) app.find(list)).getAdapter()).tracks);
    }

    static List<String> titles(List<Track> tracks) {
        return tracks.stream().map(t -> t.title).collect(Collectors.toList());
    }

    String history() {
        return app.activity.getSharedPreferences("monty_sounds_history", 0).getString("recent_slugs", "");
    }

    boolean icon(int drawable) {
        // Drawables loaded from the same resource share a ConstantState, so this tells which icon
        // the button shows.
        return app.activity.miniPlayerPlayPause.getDrawable().getConstantState() == app.activity.getDrawable(drawable).getConstantState();
    }

    /** The view shows the bitmap loaded for that track, not the placeholder. */
    boolean showsArtwork(ImageView view, String key) {
        Object request = view.getTag(R.id.artwork_request_key);
        // The request tag must start with the track key and '|', and the view must show exactly
        // the bitmap cached for that request.
        return String.valueOf(request).startsWith(key + "|") && view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap() == ArtworkLoader.with(app.activity).memoryCache.get(request);
    }
}
