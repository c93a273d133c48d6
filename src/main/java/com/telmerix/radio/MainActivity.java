/*
 * Runs the app's whole interface from one activity: a scrolling row of tabs across the bottom, and
 * one full-screen content view at a time added to the activity's content frame above that row.
 * Every show method first calls removeScreenView, then inflates its layout and adds it with a
 * bottom margin from getBottomInset, so only one screen is attached at once. Shared state links
 * the screens: the catalogue in allTracks (loaded lazily on networkExecutor), the play order in
 * queue with its unshuffled copy in originalOrder, the filter fields read by filterTracks, and
 * playlists kept as JSON in shared preferences. onStart connects a MediaController to
 * PlaybackService and registers a network callback, onStop undoes both, and onDestroy stops the
 * executors and releases the PlaybackController. Account work (sync, remote playlist edits,
 * history) runs one task at a time on ioExecutor, and only while apiClient reports a signed-in
 * user.
 */
package com.telmerix.radio;

import app.account.AccountManager;

import media.mp4.ValueHolder;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.DispatchTask;

import app.offline.Dispatcher;
import app.offline.TrackItemFactory;

import app.callbacks.SaveCallback;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.util.concurrent.ListenableFuture;

import app.actions.ThrowingRunnable;
import app.actions.AccountTask;
import app.actions.ActionClickListener;
import app.actions.ActivityTask;
import app.actions.ArtworkCache;
import core.ArtworkLoader;
import app.actions.AuthClickListener;
import app.actions.BackgroundTask2;
import app.actions.ConnectionStateListener;
import app.actions.DialogClickListener;
import app.actions.DownloadButtonBinder;
import app.actions.FieldSelector;
import app.actions.FilterItemClickListener;
import app.actions.LoadSavedClickListener;
import app.actions.LocalPlaylist;
import app.actions.MenuClickListener;
import app.actions.NetworkChangeCallback;
import app.actions.PlayActionListener;
import app.actions.PlaybackRequest;
import app.actions.PlaylistFilter;
import app.actions.PlaylistMenuListener;
import app.actions.PlaylistTrackUpdate;
import app.actions.SeekBarListener;
import app.actions.SortModeClickListener;
import app.actions.SpinnerItemClickListener;
import app.actions.SearchItemLoadTask;
import app.actions.SyncTask;
import app.actions.TextWatcherListener;
import app.actions.Track;
import app.actions.TrackAction;
import app.actions.TrackActionHandler;
import app.actions.TrackAdapter;
import app.actions.TrackClickListener;
import app.actions.TrackLoader;
import app.actions.PlaybackController;
import app.actions.TrackScoreComparator;
import app.actions.AddTrackClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import layout.LayoutChangeHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import schedule.ScheduledTask;

public final class MainActivity extends AppCompatActivity {
    /**
     * Labels for the playlist detail sort button, indexed by sortIndex when the button text is
     * built, so sortIndex has to stay within 0 to 3.
     */
    public static final String[] SORT_OPTIONS = {
        "Order added",
        "Newest",
        "Oldest",
        "A–Z"
    };

    public Button playButton;
    public TextView statusText;
    public View liveDot;
    public TextView nowPlayingText;
    public TextView historyText;
    public ImageView nowPlayingArtwork;
    public ImageView artwork;
    public View internetDot;
    public ConnectivityManager connectivityManager;
    public NetworkChangeCallback networkCallback;

    public Button shuffleButton;
    /**
     * Text shuffleButton shows while shuffle is off; updateShuffleButtons swaps in "Shuffle on"
     * while it is on.
     */
    public String shuffleLabel = "Shuffle";

    /**
     * Adapter of the sounds screen, created with that screen; toggleShuffle falls back to its
     * rows, and onDestroy shuts down its executor.
     */
    public TrackAdapter trackAdapter;
    /**
     * applySearch does nothing until both this adapter and searchInput are set.
     */
    public TrackAdapter searchAdapter;
    public TextView searchResultText;
    public EditText searchInput;
    public PlaybackController playbackController;
    public TextView resultCountView;
    /**
     * Written by setSelectedTab even before the tab row exists; refreshAccountPanel rebinds only
     * while this is "account".
     */
    public String currentTab = "radio";
    public LinearLayout bottomNavigation;
    public LinearLayout navTabs;
    public HorizontalScrollView navScroller;
    public View miniPlayerBar;
    public ImageView miniPlayerArtwork;
    public TextView miniPlayerTitle;
    public ImageButton miniPlayerPlayPause;
    public ImageButton miniPlayerShuffle;
    /**
     * True only while the now playing screen is attached; updateMiniPlayer hides the mini player
     * then, and removeScreenView sets it back to false.
     */
    public boolean nowPlayingShown = false;
    /**
     * Key of the track whose artwork the mini player last requested, so artwork is fetched again
     * only when the track changes; reset to "" when nothing is current.
     */
    public String lastArtworkKey = "";
    /**
     * One-shot action run once the sounds screen is shown with tracks loaded; it is cleared before
     * it runs, so each action runs at most once.
     */
    public Runnable pendingAction;

    public ImageView nowPlayingArtworkView;
    public TextView nowPlayingTitleView;
    public TextView elapsedView;
    public TextView durationView;
    public TextView playerStatusView;
    public SeekBar progressBar;
    public SeekBar volumeBar;
    /** True while the user drags progressBar, so the player's progress updates leave it alone. */
    public boolean seeking;
    public Button playPauseButton;
    public Button shuffleToggle;
    public Button offlineButton;
    public Button removeOfflineButton;
    public View removeOfflineSection;
    public boolean reservedFlag;
    /**
     * True while queue holds a shuffled order and originalOrder holds the order to go back to.
     */
    public boolean shuffleEnabled;

    public AutoCompleteTextView spinnerCollection;
    public AutoCompleteTextView spinnerCategory;
    public AutoCompleteTextView spinnerSort;
    public AutoCompleteTextView spinnerShow;

    /**
     * Each filter field uses "All", compared without case, to mean no filter; filterTracks
     * requires all three to match.
     */
    public String collectionFilter = "All";
    public String languageFilter = "All";
    public String categoryFilter = "All";
    /**
     * applyFiltersAndSort checks for "Oldest", "A-Z" and "Z-A"; "Newest" and any other value get
     * the newest-first sort.
     */
    public String sortOrder = "Newest";

    /**
     * Single thread, so account tasks and syncs run one after another in the order they are
     * submitted. onDestroy calls shutdown rather than shutdownNow, so tasks already queued still
     * run.
     */
    public final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    public AccountManager apiClient;
    /**
     * Set by startSync and checked there so that two syncs never overlap; bindAccountPanel also
     * disables the sync, sign-in and pair buttons while it is true.
     */
    public boolean syncInProgress = false;
    /**
     * Non-null while a pairing code is on show; bindAccountPanel then shows only the pair panel,
     * with its code and pairStatus.
     */
    public PlaybackRequest pairingState;
    public String pairStatus = "";

    /**
     * Carries the timer from scheduleTimer. scheduleTimer and onDestroy clear every callback on
     * it, so the refresh tick lives on uiHandler instead and is not cancelled by them.
     */
    public final Handler mainHandler =
            new Handler(Looper.getMainLooper());

    public boolean playbackStarted = false;
    /**
     * Key of the track that was current when the up next screen was last built, or "" when nothing
     * was playing.
     */
    public String upNextKey = "";
    public String queueKey = "";
    public String lastRadioTitle = "";

    /**
     * Runs refreshTick from onStart until onStop removes it.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Both loaders use one thread each, so catalogue loads and other network jobs never run side
     * by side; onDestroy interrupts them with shutdownNow.
     */
    public final ExecutorService trackExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService networkExecutor = Executors.newSingleThreadExecutor();

    /**
     * Full catalogue, empty until the first load finishes; runWhenTracksReady and
     * runWhenTracksReadyLater start a load only while it is empty.
     */
    public final ArrayList<Track> allTracks = new ArrayList<>();
    /**
     * Current play order, passed to the PlaybackController after every change; originalOrder is
     * the unshuffled baseline that toggleShuffle restores.
     */
    public final ArrayList<Track> queue = new ArrayList<>();
    public final ArrayList<Track> originalOrder = new ArrayList<>();

    /**
     * Number of rows shown, one of "20" to "100" or "All"; applyFiltersAndSort uses 20 when the
     * value is not a number.
     */
    public String pageSize = "20";

    public final ArrayList<LocalPlaylist> playlists = new ArrayList<>();

    /**
     * Posted on uiHandler in onStart and removed in onStop, so it only runs while the activity is
     * started.
     */
    public final ScheduledTask refreshTick = new ScheduledTask(5, this);
    /**
     * Attached to playerSession, detached in onStop, and also called directly by updateRadioStatus
     * to show a player error.
     */
    public final ConnectionStateListener playerListener = new ConnectionStateListener(this);

    public View currentScreenView;

    /**
     * Cached sounds screen, kept after it is removed from the frame so showSoundsScreen can attach
     * it again without inflating it or reloading the list.
     */
    public View soundsScreenView;
    public boolean inForeground;

    public MediaController playerSession;
    /**
     * Pending connection built in onStart; onStop releases it whether or not it has finished.
     */
    public ListenableFuture<MediaController> sessionFuture;

    /**
     * buildFilterKey snapshot from when the sounds screen was last shown or left; when the key now
     * differs, the dropdowns and the list are rebuilt on reuse.
     */
    public String lastScreenKey = "";
    public int sortIndex = 0;

    /**
     * Negative input counts as zero, and minutes do not roll into hours: 3,725,000 ms is 3725 s,
     * shown as "62:05".
     */
    public static String formatTime(long millis) {
        long totalSeconds = Math.max(0L, millis) / 1000L;
        return String.format(Locale.getDefault(), "%d:%02d", totalSeconds / 60L, totalSeconds % 60L);
    }

    /**
     * Lowercases, then drops every character outside a-z and 0-9, so "Hello, World!" becomes
     * "helloworld" and accented letters vanish ("Café" becomes "caf"); null gives "".
     */
    public static String normalizeKey(String value) {
        if (value == null) {
            return "";
        }
        return value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    /**
     * Binds the radio views, creates the playback and account clients, builds the tab row, selects
     * the radio tab and wires the radio page buttons.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        playButton = findViewById(R.id.playButton);
        statusText = findViewById(R.id.statusText);
        liveDot = findViewById(R.id.liveDot);
        nowPlayingText = findViewById(R.id.nowPlayingText);
        historyText = findViewById(R.id.historyText);
        nowPlayingArtwork = findViewById(R.id.nowPlayingArtwork);
        artwork = findViewById(R.id.artwork);

        // The controller exists before any screen is shown, because updateMiniPlayer and the show
        // methods call syncCurrentTrack on it; it gets its own AccountManager, separate from
        // apiClient.
        playbackController = new PlaybackController(this, new AccountManager(19, this));
        apiClient = new AccountManager(this);
        // Must come after apiClient is set: loadPlaylists calls isAccountMode to choose the
        // preference key, and with apiClient still null it would always read the local playlists.
        loadPlaylists();
        bottomNavigation = findViewById(R.id.bottomNavigation);
        navTabs = findViewById(R.id.navTabs);
        navScroller = findViewById(R.id.navScroller);
        miniPlayerBar = findViewById(R.id.miniPlayerBar);
        miniPlayerArtwork = findViewById(R.id.miniPlayerArtwork);
        miniPlayerTitle = findViewById(R.id.miniPlayerTitle);
        miniPlayerPlayPause = findViewById(R.id.miniPlayerPlayPause);
        miniPlayerShuffle = findViewById(R.id.miniPlayerShuffle);
        // Each MenuClickListener calls back into this activity, chosen by its integer code; what
        // each code does is decided in that listener.
        miniPlayerShuffle.setOnClickListener(new MenuClickListener(this, 27));
        ImageButton miniPlayerNext = findViewById(R.id.miniPlayerNext);

        // Tabs are added in display order; the second argument becomes the view tag that
        // setSelectedTab compares with the selected tab.
        addNavTab(R.drawable.ic_radio, "radio", "Radio");
        addNavTab(R.drawable.ic_sounds, "sounds", "Sounds");
        addNavTab(R.drawable.ic_search, "search", "Search");
        addNavTab(R.drawable.ic_playlists, "my_music", "My Music");
        addNavTab(R.drawable.ic_account, "account", "Account");
        addNavTab(R.drawable.ic_now_playing, "now_playing", "Playing");
        addNavTab(R.drawable.ic_up_next, "up_next", "Up Next");
        addNavTab(R.drawable.ic_for_you, "for_you", "For You");
        addNavTab(R.drawable.ic_recent, "recent", "Recent");
        addNavTab(R.drawable.ic_collections, "collections", "Collections");
        addNavTab(R.drawable.ic_shuffle, "surprise", "Surprise");
        addNavTab(R.drawable.ic_offline, "offline", "Offline");
        addNavTab(R.drawable.ic_christmas, "christmas", "Christmas");
        addNavTab(R.drawable.ic_share, "share", "Share");
        addNavTab(R.drawable.ic_subscribe, "subscribe", "Subscribe");

        // Called after the tabs exist so the radio tab's label, icon and indicator are styled as
        // selected.
        setSelectedTab("radio");

        miniPlayerBar.setOnClickListener(new MenuClickListener(this, 28));
        miniPlayerPlayPause.setOnClickListener(new MenuClickListener(this, 29));

        miniPlayerNext.setOnClickListener(new MenuClickListener(this, 1));

        // Lets changes in the bottom bar's layout reach this activity, since screen bottom margins
        // depend on that bar's position.
        bottomNavigation.addOnLayoutChangeListener(new LayoutChangeHandler(1, this));

        // At launch a signed-in user gets a quiet sync (showResult false); startSync does nothing
        // in local mode.
        if (isAccountMode()) {
            startSync(false);
        }

        // The radio play button starts disabled; this method never enables it.
        playButton.setEnabled(false);
        playButton.setOnClickListener(new MenuClickListener(this, 0));
        findViewById(R.id.websiteButton)
                .setOnClickListener(new MenuClickListener(this, 10));
        findViewById(R.id.privacyButton)
                .setOnClickListener(new MenuClickListener(this, 14));
        findViewById(R.id.shareRadioButton)
                .setOnClickListener(new MenuClickListener(this, 18));
        findViewById(R.id.aboutButton)
                .setOnClickListener(new MenuClickListener(this, 19));
    }

    /**
     * Interrupts the track and network loaders, drops every pending main-handler callback, and
     * lets queued account tasks finish, then takes the playback controller apart.
     */
    @Override
    public final void onDestroy() {
        trackExecutor.shutdownNow();
        networkExecutor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
        ioExecutor.shutdown();
        TrackAdapter adapter = trackAdapter;
        if (adapter != null) {
            adapter.executor.shutdownNow();
        }
        PlaybackController player = playbackController;
        if (player != null) {
            Handler handler = player.handler;
            // Marked as released before its callbacks and player references are cleared.
            player.released = true;
            ScheduledTask progressTask = player.progressTask;
            if (progressTask != null) {
                // The progress task is removed by name and the field nulled, then every remaining
                // callback on the controller's handler is dropped.
                handler.removeCallbacks(progressTask);
                player.progressTask = null;
            }
            handler.removeCallbacksAndMessages(null);
            MediaController controller = player.player;
            if (controller != null) {
                // Removing the queue listener can throw from a controller that is already
                // disconnected, so any exception here is swallowed and teardown goes on.
                try {
                    controller.removeListener(player.queueListener);
                } catch (Exception ignored) {
                }
            }
            ListenableFuture<MediaController> future = player.controllerFuture;
            if (future != null) {
                MediaController.releaseFuture(future);
                player.controllerFuture = null;
            }
            // The player and status callback are nulled and the activity's reference dropped, so
            // later calls that check playbackController for null skip playback work.
            player.player = null;
            player.statusCallback = null;
            playbackController = null;
        }

        super.onDestroy();
    }

    /**
     * Registers the network callback once per start (the null check stops a second registration),
     * posts the refresh tick, and starts building a MediaController for PlaybackService. When the
     * future completes, ActivityTask runs on the main executor.
     */
    @Override
    public final void onStart() {
        super.onStart();
        if (networkCallback == null) {
            connectivityManager = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                networkCallback = new NetworkChangeCallback(this);
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
                // Colours the dot at once instead of waiting for the first network callback.
                updateInternetDot();
            }
        }

        inForeground = true;
        uiHandler.post(refreshTick);
        SessionToken token = new SessionToken(this,
                new ComponentName(this, PlaybackService.class));
        ListenableFuture<MediaController> future =
                new MediaController.Builder(this, token).buildAsync();
        sessionFuture = future;
        future.addListener(new ActivityTask(this, 12), ContextCompat.getMainExecutor(this));
    }

    /**
     * Undoes onStart in reverse: stops the tick, detaches and drops the player listener, releases
     * the controller future and unregisters the network callback.
     */
    @Override
    public final void onStop() {
        inForeground = false;
        uiHandler.removeCallbacks(refreshTick);
        if (playerSession != null) {
            playerSession.removeListener(playerListener);
            playerSession = null;
        }

        if (sessionFuture != null) {
            MediaController.releaseFuture(sessionFuture);
            sessionFuture = null;
        }

        if (connectivityManager != null && networkCallback != null) {
            try {
                // Unregistering a callback that is not registered throws IllegalArgumentException;
                // it is ignored, and the field is nulled either way so the next onStart registers
                // again.
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException ignored) {
            }

            networkCallback = null;
        }
        super.onStop();
    }

    /**
     * Attaches the cached sounds view when one exists with tracks already loaded; otherwise
     * inflates a new one, wires its dropdowns and buttons, and either fills it or starts loading
     * the catalogue.
     */
    public final void showSoundsScreen() {
        removeScreenView();
        setSelectedTab("sounds");

        // Reuse needs all three: a cached view, its adapter, and a loaded catalogue. Otherwise a
        // new view and adapter replace the old ones.
        if (soundsScreenView != null
                && trackAdapter != null
                && !allTracks.isEmpty()) {
            // Reuse the cached sounds screen
            currentScreenView = soundsScreenView;
            // The cached view may still have a parent, and a second addView on a child that
            // already has a parent throws, so it is detached first.
            ViewGroup parent = (ViewGroup) currentScreenView.getParent();
            if (parent != null) {
                parent.removeView(currentScreenView);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            // Recomputed on every attach, because the mini player may have appeared or gone since
            // the view was last shown.
            params.bottomMargin = getBottomInset();
            ((FrameLayout) findViewById(android.R.id.content)).addView(currentScreenView, params);
            updateInternetDot();
            updateSoundsSubtitle();
            // The dropdowns and list are rebuilt only when a filter, the sort or the page size
            // changed since the snapshot, which keeps the existing scroll and rows otherwise.
            if (!buildFilterKey().equals(lastScreenKey)) {
                setupSoundsFilters();
                applyFiltersAndSort();
            }
            lastScreenKey = buildFilterKey();

            // The field is cleared before the action runs, so an action that opens this screen
            // again cannot run twice.
            Runnable action = pendingAction;
            pendingAction = null;

            if (action != null) {
                action.run();
            }
            return;
        }

        // Inflated with no parent; the FrameLayout params are supplied when it is added to the
        // content frame.
        currentScreenView = LayoutInflater.from(this)
                .inflate(R.layout.fragment_sounds, null, false);

        ViewGroup content = findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.bottomMargin = getBottomInset();

        content.addView(currentScreenView, params);

        soundsScreenView = currentScreenView;

        if (soundsScreenView != null) {
            RecyclerView tracksRecyclerView =
                    soundsScreenView.findViewById(R.id.tracksRecyclerView);
            resultCountView = currentScreenView.findViewById(R.id.resultCount);
            spinnerCollection = currentScreenView.findViewById(R.id.collectionFilter);
            // This dropdown carries both categories and languages; setupSoundsFilters fills it
            // with one merged list.
            spinnerCategory = currentScreenView.findViewById(R.id.languageFilter);
            spinnerSort = currentScreenView.findViewById(R.id.sortFilter);
            spinnerShow = currentScreenView.findViewById(R.id.showFilter);
            Button restoreNowPlayingButton =
                    currentScreenView.findViewById(R.id.restoreNowPlayingButton);
            internetDot = currentScreenView.findViewById(R.id.soundsInternetDot);
            updateInternetDot();
            if (playbackController != null) {
                playbackController.syncCurrentTrack();
            }
            // The restore button stays hidden and disabled on this screen.
            restoreNowPlayingButton.setVisibility(View.INVISIBLE);
            restoreNowPlayingButton.setEnabled(false);
            tracksRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            trackAdapter = new TrackAdapter(
                    new TrackClickListener(this, 2),
                    new TrackClickListener(this, 1),
                    "Play",
                    "Playlist"
            );

            tracksRecyclerView.setAdapter(trackAdapter);

            // The options must stay in step with pageSize: applyFiltersAndSort parses the numbers
            // and treats "All" as no limit.
            ArrayList<String> showOptions = new ArrayList<>();

            showOptions.add("20");
            showOptions.add("40");
            showOptions.add("60");
            showOptions.add("80");
            showOptions.add("100");
            showOptions.add("All");

            ArrayAdapter<String> showAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, showOptions);

            spinnerShow.setAdapter(showAdapter);
            spinnerShow.setText(pageSize, false);
            spinnerShow.setOnItemClickListener(new SpinnerItemClickListener(this, 2));

            // These strings are the exact values applyFiltersAndSort compares sortOrder with;
            // "Newest" falls through to its default branch.
            ArrayList<String> sortOptions = new ArrayList<>();
            sortOptions.add("Newest");
            sortOptions.add("Oldest");
            sortOptions.add("A-Z");
            sortOptions.add("Z-A");

            ArrayAdapter<String> sortAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, sortOptions);

            spinnerSort.setAdapter(sortAdapter);
            spinnerSort.setText(sortOrder, false);
            spinnerSort.setOnItemClickListener(new SpinnerItemClickListener(this, 1));

            currentScreenView.findViewById(R.id.shuffleButton)
                    .setOnClickListener(new MenuClickListener(this, 16));

            currentScreenView.findViewById(R.id.justForYouButton)
                    .setOnClickListener(new MenuClickListener(this, 17));

            // With the catalogue already loaded, the view is filled now and any pending action
            // runs. Otherwise a loading message shows, the load goes to networkExecutor, and
            // pendingAction stays set for later.
            if (!allTracks.isEmpty()) {
                setupSoundsFilters();
                applyFiltersAndSort();

                Runnable action = pendingAction;
                pendingAction = null;

                if (action != null) {
                    action.run();
                }
            } else {
                resultCountView.setText("Loading tracks...");

                networkExecutor.execute(new ActivityTask(this, 10));
            }
        }

        updateSoundsSubtitle();

        // Snapshot of the filter state this view was built with, compared on the next reuse.
        lastScreenKey = buildFilterKey();
    }

    /**
     * Expects the track list layout used by showListScreen: shows the message and hides both the
     * action row and the list.
     */
    public static void showListEmpty(View view, String message) {
        TextView empty = view.findViewById(R.id.listScreenEmpty);
        empty.setText(message);
        empty.setVisibility(View.VISIBLE);
        view.findViewById(R.id.listScreenActions).setVisibility(View.GONE);
        view.findViewById(R.id.listScreenRecyclerView).setVisibility(View.GONE);
    }

    /**
     * Rebuilds the playlist rows from scratch. Does nothing when the current screen has no
     * playlist container, so callers need not know which screen is attached.
     */
    public final void renderPlaylists() {
        if (currentScreenView == null) return;

        ViewGroup container = currentScreenView.findViewById(R.id.playlistListContainer);
        if (container == null) return;

        container.removeAllViews();
        // With no playlists, a single message row takes the place of the list.
        if (playlists.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("No playlists yet.\nCreate your first playlist above.");
            empty.setTextColor(0xffe8dcc5);
            empty.setTextSize(16f);
            empty.setPadding(dp(4), dp(20), dp(4), dp(20));
            container.addView(empty);
            return;
        }

        for (LocalPlaylist playlist : playlists) {
            View row = LayoutInflater.from(this).inflate(R.layout.item_playlist, container, false);

            TextView title = row.findViewById(R.id.playlistTitle);
            TextView count = row.findViewById(R.id.playlistCount);
            Button open = row.findViewById(R.id.openPlaylistButton);
            Button delete = row.findViewById(R.id.deletePlaylistButton);

            title.setText(playlist.name);
            // The count is the number of stored track keys, including keys that may not be in the
            // loaded catalogue.
            count.setText(String.format(Locale.getDefault(), "%d tracks", playlist.tracks.size()));

            open.setOnClickListener(new PlaylistMenuListener(this, playlist, 2));
            delete.setOnClickListener(new PlaylistMenuListener(this, playlist, 3));

            container.addView(row);
        }
    }

    /**
     * Builds the detail screen for one playlist. A PlaylistFilter owns the visible track list, and
     * the adapter, swipe handler, text watcher, sort button and play buttons all work through it.
     */
    public final void showPlaylistDetail(LocalPlaylist playlist) {
        removeScreenView();
        setSelectedTab("my_music");

        View detail = LayoutInflater.from(this)
                .inflate(R.layout.fragment_playlist_detail, null, false);

        currentScreenView = detail;

        ViewGroup content = findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.bottomMargin = getBottomInset();

        content.addView(detail, params);

        TextView title =
                detail.findViewById(R.id.playlistDetailTitle);
        TextView count =
                detail.findViewById(R.id.playlistDetailCount);
        TextView empty =
                detail.findViewById(R.id.playlistEmptyText);
        TextView swipeHint =
                detail.findViewById(R.id.playlistSwipeHint);
        EditText filterInput =
                detail.findViewById(R.id.playlistFilterInput);
        Button sortButton =
                detail.findViewById(R.id.playlistSortButton);
        Button playAll =
                detail.findViewById(R.id.playlistPlayAllButton);
        Button shuffle =
                detail.findViewById(R.id.playlistShuffleButton);
        Button add =
                detail.findViewById(R.id.addTrackToPlaylistButton);
        RecyclerView recycler =
                detail.findViewById(R.id.playlistTracksRecyclerView);

        title.setText(playlist.name);
        // The button shows the current sort label, so sortIndex must index SORT_OPTIONS.
        sortButton.setText(SORT_OPTIONS[sortIndex] + "  ▾");
        recycler.setLayoutManager(new LinearLayoutManager(this));

        // One list instance is handed to the filter, the row action handler and both play
        // listeners, so they all act on the same list.
        ArrayList<Track> playlistTracks = new ArrayList<>();
        // The filter is built before the adapter exists; this one-slot array lets it and the swipe
        // handler reach the adapter once it is stored at index 0.
        final TrackAdapter[] adapterHolder = new TrackAdapter[1];

        PlaylistFilter filter = new PlaylistFilter(
                this,
                playlist,
                filterInput,
                playlistTracks,
                adapterHolder,
                count,
                empty,
                recycler,
                swipeHint
        );

        adapterHolder[0] = new TrackAdapter(
                new TrackActionHandler(this, playlistTracks, 0),
                new TrackItemFactory(this, playlist, detail, filter),
                "Play",
                "Remove"
        );

        recycler.setAdapter(adapterHolder[0]);

        // Swipe gestures on rows go through ItemTouchHelper, using the same adapter holder, filter
        // and playlist.
        ItemTouchHelper swipeHelper =
                new ItemTouchHelper(new SearchItemLoadTask(
                        this,
                        adapterHolder,
                        filter,
                        playlist,
                        detail
                ));

        swipeHelper.attachToRecyclerView(recycler);

        filterInput.addTextChangedListener(
                new TextWatcherListener(
                        1,
                        filter
                )
        );

        sortButton.setOnClickListener(
                new SortModeClickListener(
                        this,
                        sortButton,
                        filter
                )
        );

        playAll.setOnClickListener(
                new PlayActionListener(
                        this,
                        playlistTracks,
                        0
                )
        );

        // Points shuffleButton at this screen's button so updateShuffleButtons styles it;
        // removeScreenView clears the reference when the screen goes.
        shuffleButton = shuffle;
        shuffleLabel = "Shuffle";
        updateShuffleButtons();

        shuffle.setOnClickListener(
                new PlayActionListener(
                        this,
                        playlistTracks,
                        1
                )
        );

        add.setOnClickListener(
                new PlaylistMenuListener(
                        this,
                        playlist,
                        0
                )
        );

        detail.findViewById(R.id.backToPlaylistsButton)
                .setOnClickListener(new MenuClickListener(this, 2));

        // Binding waits for the catalogue: it runs now if allTracks is filled, otherwise after a
        // load on networkExecutor.
        runWhenTracksReadyLater(
                new BackgroundTask2(
                        this,
                        detail,
                        filter,
                        1
                )
        );
    }

    /**
     * Shows the My Music screen with a playlists section and an offline section; the two tab
     * buttons switch sections and restyle each other.
     */
    public final void showPlaylistsScreen() {
        removeScreenView();
        setSelectedTab("my_music");

        currentScreenView = LayoutInflater.from(this).inflate(R.layout.fragment_playlists, null, false);

        ViewGroup content = findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.bottomMargin = getBottomInset();
        content.addView(currentScreenView, params);

        View screen = currentScreenView;

        Button playlistsTab = screen.findViewById(R.id.myMusicPlaylistsButton);
        Button offlineTab = screen.findViewById(R.id.myMusicOfflineButton);
        View playlistsSection = screen.findViewById(R.id.playlistsSection);
        View offlineSection = screen.findViewById(R.id.offlineTracksSection);
        TextView offlineCount = screen.findViewById(R.id.offlineTrackCount);
        RecyclerView offlineTracks = screen.findViewById(R.id.offlineTracksRecyclerView);
        offlineTracks.setLayoutManager(new LinearLayoutManager(this));

        EditText playlistName = screen.findViewById(R.id.playlistNameInput);
        Button createPlaylist = screen.findViewById(R.id.createPlaylistButton);

        createPlaylist.setOnClickListener(
                new ActionClickListener(
                        this,
                        playlistName,
                        3
                )
        );

        playlistsTab.setOnClickListener(
                new AuthClickListener(
                        this,
                        playlistsSection,
                        offlineSection,
                        playlistsTab,
                        offlineTab
                )
        );

        offlineTab.setOnClickListener(
                new LoadSavedClickListener(
                        this,
                        playlistsSection,
                        offlineSection,
                        playlistsTab,
                        offlineTab,
                        offlineTracks,
                        offlineCount
                )
        );

        // Starts with the playlists tab styled as active and offline as inactive.
        setToggleStyle(
                playlistsTab,
                offlineTab,
                false
        );

        renderPlaylists();
    }

    /**
     * Detaches the current screen and resets the screen-specific state: the shuffle button
     * reference and the now playing flag. updateMiniPlayer then runs so the mini player can
     * reappear. When the sounds screen is leaving, its filter key is saved first so a later reuse
     * can tell whether to rebuild.
     */
    public final void removeScreenView() {
        shuffleButton = null;
        nowPlayingShown = false;
        updateMiniPlayer();
        if (currentScreenView != null && currentScreenView == soundsScreenView) {
            lastScreenKey = buildFilterKey();
        }
        if (currentScreenView == null) return;
        ViewGroup content = (ViewGroup) currentScreenView.getParent();
        if (content != null) {
            content.removeView(currentScreenView);
        }
        currentScreenView = null;
    }

    /**
     * Fills both sounds dropdowns from the loaded catalogue and restores the current choices in
     * them without triggering the item listeners.
     */
    public final void setupSoundsFilters() {
        if (currentScreenView == null) return;

        // Tags are de-duplicated exactly (case matters) in a LinkedHashSet and then sorted without
        // case; "All" goes in after sorting so it stays first.
        Set<String> tags = new LinkedHashSet<>();
        for (Track track : allTracks) {
            tags.addAll(track.tags);
        }

        ArrayList<String> collectionOptions = new ArrayList<>(tags);
        collectionOptions.sort(String.CASE_INSENSITIVE_ORDER);
        collectionOptions.add(0, "All");

        ArrayAdapter<String> collectionAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                collectionOptions
        );

        spinnerCollection.setAdapter(collectionAdapter);
        spinnerCollection.setText(collectionFilter, false);
        spinnerCollection.setOnItemClickListener(
                new SpinnerItemClickListener(
                        this,
                        0
                )
        );

        // Categories and languages are trimmed, and blank values are skipped.
        LinkedHashSet<String> categories = new LinkedHashSet<>();
        Set<String> languages = new LinkedHashSet<>();
        for (Track track : allTracks) {
            String category = track.category;
            String language = track.language;
            if (category != null && !category.trim().isEmpty()) {
                categories.add(category.trim());
            }
            if (language != null && !language.trim().isEmpty()) {
                languages.add(language.trim());
            }
        }
        ArrayList<String> categoryOptions = new ArrayList<>(categories);
        ArrayList<String> languageOptions = new ArrayList<>(languages);
        categoryOptions.sort(String.CASE_INSENSITIVE_ORDER);
        languageOptions.sort(String.CASE_INSENSITIVE_ORDER);

        // One list with two headed groups. For categories {Jazz} and languages {English} it reads:
        // All, CATEGORIES, Jazz, a divider entry, LANGUAGE, English.
        ArrayList<String> merged = new ArrayList<>();
        merged.add("All");
        merged.add("CATEGORIES");
        merged.addAll(categoryOptions);
        merged.add("\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
        merged.add("LANGUAGE");
        merged.addAll(languageOptions);

        ArrayAdapter<String> mergedAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_dropdown_item_1line,
                merged
        );

        spinnerCategory.setAdapter(mergedAdapter);
        // The field shows the category while one is chosen, otherwise the language: category "All"
        // with language "French" shows "French", and both "All" shows "All".
        String currentDisplay = "All".equalsIgnoreCase(categoryFilter)
                ? languageFilter
                : categoryFilter;
        spinnerCategory.setText(currentDisplay, false);
        spinnerCategory.setOnItemClickListener(
                new FilterItemClickListener(
                        this,
                        currentDisplay,
                        categories
                )
        );
    }

    /**
     * With swapped false the first button gets the active colours and the second the inactive
     * ones; with swapped true the two colour schemes are exchanged, so the first button looks
     * inactive.
     */
    public static void setToggleStyle(
            Button active,
            Button inactive,
            boolean swapped
    ) {
        active.setBackgroundTintList(
                ColorStateList.valueOf(
                        swapped ? 0xff171717 : 0xffc99a4a
                )
        );

        active.setTextColor(
                swapped ? 0xffc99a4a : 0xff000000
        );

        inactive.setBackgroundTintList(
                ColorStateList.valueOf(
                        swapped ? 0xffc99a4a : 0xff171717
                )
        );

        inactive.setTextColor(
                swapped ? 0xff000000 : 0xffc99a4a
        );
    }

    /**
     * The dot exists only on the sounds screen, so this does nothing until that screen has been
     * built.
     */
    public final void updateInternetDot() {
        if (internetDot == null) {
            return;
        }

        internetDot.setBackgroundResource(
                isOnline()
                        ? R.drawable.status_dot_live
                        : R.drawable.status_dot_offline
        );
    }

    /**
     * Shows the mini player only when a track is current and the now playing screen is not
     * attached, then refreshes its title, shuffle tint, play or pause icon and, on a track change,
     * its artwork.
     */
    public final void updateMiniPlayer() {
        if (miniPlayerBar == null) return;

        Track track;
        if (playbackController == null) {
            track = null;
        } else {
            playbackController.syncCurrentTrack();
            track = playbackController.currentTrack;
        }
        boolean show = track != null && !nowPlayingShown;

        int visibility = show ? View.VISIBLE : View.GONE;
        if (miniPlayerBar.getVisibility() != visibility) {
            miniPlayerBar.setVisibility(visibility);
            // Runs only when visibility actually changes; the task is posted on the bottom bar so
            // it runs after this change has been applied.
            bottomNavigation.post(new ActivityTask(this, 7));
        }

        // With nothing current the artwork key is reset, so the next track always loads its
        // artwork.
        if (track == null) {
            lastArtworkKey = "";
            return;
        }

        miniPlayerTitle.setText(track.title);
        miniPlayerShuffle.setColorFilter(shuffleEnabled ? 0xffe6b65c : 0xff5e574e);
        PlaybackController player = playbackController;
        // The playing flag is refreshed from the controller when connected; otherwise the last
        // known value stays.
        MediaController controller = player.player;
        if (controller != null) {
            player.playing = controller.isPlaying();
        }
        miniPlayerPlayPause.setImageResource(
                player.playing ? R.drawable.ic_pause : R.drawable.ic_play);

        // A null key counts as "", so two tracks without keys in a row keep the first one's
        // artwork.
        String key = track.key == null ? "" : track.key;
        if (!key.equals(lastArtworkKey)) {
            lastArtworkKey = key;
            ArtworkLoader.with(this).into(
                    track,
                    track.artworkUrl,
                    miniPlayerArtwork,
                    320,
                    true
            );
        }
    }

    /**
     * Moves offset places through the queue from the current track, wrapping at either end.
     * Returns without action when there is no controller, no current track, or the current track's
     * key is not in the queue.
     */
    public final void skipTrack(int offset) {
        if (playbackController == null || queue.isEmpty()) return;

        playbackController.syncCurrentTrack();
        Track current = playbackController.currentTrack;
        if (current == null) return;

        int currentIndex = -1;

        for (int i = 0; i < queue.size(); i++) {
            Track item = queue.get(i);
            String key = item.key;

            if (key != null &&
                    key.equals(current.key)) {

                currentIndex = i;
                break;
            }
        }

        if (currentIndex < 0) return;

        int size = queue.size();
        // Adding size keeps the sum non-negative for offsets down to minus size. With 5 tracks,
        // index 4 and +1 give (4+1+5)%5 = 0; index 0 and -1 give (0-1+5)%5 = 4.
        int nextIndex = (currentIndex + offset + size) % size;

        Track nextTrack =
                queue.get(nextIndex);

        // Playback of the chosen track goes through requireNetwork like any other play request.
        requireNetwork(
                nextTrack,
                new TrackAction(
                        this,
                        nextTrack,
                        0
                )
        );
    }

    /**
     * Needs a track with a key and at least one playlist. The dialog lists names in playlists
     * order, so an item's index matches a playlist's position.
     */
    public final void showAddToPlaylistDialog(Track track) {
        if (track == null || track.key == null) return;

        if (playlists.isEmpty()) {
            Toast.makeText(this, "Create a playlist first", Toast.LENGTH_SHORT).show();
            return;
        }

        String[] names = new String[playlists.size()];
        for (int i = 0; i < playlists.size(); i++) {
            names[i] = playlists.get(i).name;
        }

        new AlertDialog.Builder(this)
                .setTitle("Add to playlist")
                .setItems(
                        names,
                        new DialogClickListener(
                                this,
                                track,
                                0
                        )
                )
                .show();
    }

    /**
     * Sends the play to the account when signed in, then records it in the local history. The
     * local history is one pipe-separated string, newest first, without duplicates.
     */
    public final void markRecentlyPlayed(Track track) {
        if (track == null || track.key == null || track.key.isEmpty()) return;

        // runAccountTask returns without action in local mode, so only the local history below is
        // written then.
        runAccountTask(
                null,
                new AccountTask(
                        this,
                        track.key,
                        1
                )
        );
        SharedPreferences prefs = getSharedPreferences("monty_sounds_history", MODE_PRIVATE);

        String existing = prefs.getString("recent_slugs", "");

        ArrayList<String> result = new ArrayList<>();

        result.add(track.key);

        if (existing != null && !existing.isEmpty()) {
            for (String key : existing.split("\\|")) {
                if (key.isEmpty() || key.equals(track.key)) {
                    continue;
                }

                // The new key counts toward the cap, so the list holds at most 30 keys. Existing
                // "b|a|c" with a play of "a" becomes "a|b|c"; empty pieces from stray separators
                // are dropped.
                if (result.size() < 30) {
                    result.add(key);
                }
            }
        }

        // apply writes in the background; the in-memory preferences already show the new value to
        // later reads.
        prefs.edit()
                .putString("recent_slugs", TextUtils.join("|", result))
                .apply();
    }

    /**
     * Matches a trimmed, lowercased query as a substring of the title, language, category or any
     * tag, so "jaz" matches category "Jazz". An empty query gives no results and the prompt text.
     */
    public final void applySearch() {
        if (searchAdapter == null || searchInput == null) return;

        String query = searchInput.getText().toString().trim().toLowerCase(Locale.ROOT);

        ArrayList<Track> results = new ArrayList<>();

        if (!query.isEmpty()) {
            for (Track track : allTracks) {
                String title = track.title.toLowerCase(Locale.ROOT);
                String language = track.language == null ? "" : track.language.toLowerCase(Locale.ROOT);
                String category = track.category == null ? "" : track.category.toLowerCase(Locale.ROOT);

                boolean match =
                        title.contains(query) ||
                                language.contains(query) ||
                                category.contains(query);

                if (!match) {
                    for (String tag : track.tags) {
                        if (tag != null && tag.toLowerCase(Locale.ROOT).contains(query)) {
                            match = true;
                            break;
                        }
                    }
                }

                if (match) {
                    results.add(track);
                }
            }
        }

        searchAdapter.setTracks(results);

        if (searchResultText != null) {
            if (query.isEmpty()) {
                searchResultText.setText("Search the Riverlane Audio catalogue");
            } else {
                searchResultText.setText(String.format(Locale.getDefault(), "%d results", results.size()));
            }
        }
    }

    /**
     * Records the tab, then restyles every tab item. Each item is expected to hold, in order,
     * icon, label and indicator (as addNavTab builds them); children that are not LinearLayouts
     * are skipped.
     */
    public final void setSelectedTab(String tab) {
        currentTab = tab;

        if (navTabs == null) return;

        for (int i = 0; i < navTabs.getChildCount(); i++) {
            View child = navTabs.getChildAt(i);

            if (!(child instanceof LinearLayout)) continue;

            LinearLayout button = (LinearLayout) child;
            boolean selected = tab.equals(button.getTag());

            TextView label = (TextView) button.getChildAt(1);
            label.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            label.setAlpha(selected ? 1f : 0.72f);

            button.getChildAt(0).setAlpha(selected ? 1f : 0.72f);
            button.getChildAt(2).setVisibility(
                    selected ? View.VISIBLE : View.INVISIBLE
            );

            if (selected && navScroller != null) {
                // Posted on the scroller with the selected tab so it runs after the scroller's
                // pending layout.
                navScroller.post(new DispatchTask(this, button, 9));
            }
        }
    }

    /**
     * Returns how far the bottom bar reaches up into the content area, measured in window
     * coordinates. With content at y 0 and height 2000 and the bar's top at 1800, the inset is
     * 200. Before layout (a height of 0), or when the difference is not positive, it falls back to
     * 72 dp, or 146 dp while the mini player is visible.
     */
    public final int getBottomInset() {
        View content = findViewById(android.R.id.content);

        if (bottomNavigation != null && content != null &&
                bottomNavigation.getHeight() > 0 &&
                content.getHeight() > 0) {

            int[] navigation = new int[2];
            int[] root = new int[2];

            bottomNavigation.getLocationInWindow(navigation);
            content.getLocationInWindow(root);

            int rootBottom = root[1] + content.getHeight();
            int navigationTop = navigation[1];
            int inset = rootBottom - navigationTop;

            if (inset > 0) {
                return inset;
            }
        }

        boolean miniPlayerVisible =
                miniPlayerBar != null &&
                miniPlayerBar.getVisibility() == View.VISIBLE;

        int fallbackInset =
                miniPlayerVisible
                        ? dp(72 + 74)
                        : dp(72);

        return fallbackInset;
    }

    /**
     * Converts dp to whole pixels with rounding: at density 2.75, dp(72) is 198.
     */
    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * The order of the three children (icon, label, indicator) is what setSelectedTab relies on.
     * navTabs must already be found, so calls have to follow its findViewById in onCreate.
     */
    public final void addNavTab(int iconRes, String tag, String title) {
        LinearLayout item = new LinearLayout(this);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setTag(tag);
        item.setClickable(true);
        item.setFocusable(true);
        item.setMinimumWidth(dp(78));
        item.setPadding(dp(10), dp(6), dp(10), dp(4));

        ImageView icon = new ImageView(this);
        icon.setImageResource(iconRes);
        icon.setColorFilter(ContextCompat.getColor(this, R.color.bronze));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(26), dp(26));
        item.addView(icon, iconParams);

        TextView label = new TextView(this);
        label.setText(title);
        label.setTextSize(13f);
        label.setSingleLine(true);
        label.setTextColor(ContextCompat.getColor(this, R.color.ivory));
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        labelParams.topMargin = dp(3);
        item.addView(label, labelParams);

        View indicator = new View(this);
        indicator.setBackgroundResource(R.drawable.nav_tab_indicator);
        indicator.setVisibility(View.INVISIBLE);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(
                dp(22),
                dp(3)
        );
        indicatorParams.topMargin = dp(4);
        item.addView(indicator, indicatorParams);

        // Each tab's click listener is given its tag string.
        item.setOnClickListener(new ActionClickListener(this, tag, 1));

        navTabs.addView(item, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * Needs at least two queued tracks. Turning shuffle on saves the current order and moves the
     * playing track to the front of the shuffled queue, so it is not replayed later in the cycle.
     * Turning it off restores the saved order, or the sounds list rows when nothing was saved.
     * Either way the new queue goes to the controller.
     */
    public final void toggleShuffle() {
        if (queue.size() < 2) {
            Toast.makeText(this, "Not enough tracks to shuffle", Toast.LENGTH_SHORT).show();
            return;
        }

        shuffleEnabled = !shuffleEnabled;

        Track current = null;

        if (playbackController != null) {
            playbackController.syncCurrentTrack();
            current = playbackController.currentTrack;
        }

        if (shuffleEnabled) {
            originalOrder.clear();
            originalOrder.addAll(queue);
            Collections.shuffle(queue);

            if (current != null && current.key != null) {
                for (int i = 0; i < queue.size(); i++) {
                    Track item = queue.get(i);

                    if (item != null && current.key.equals(item.key)) {
                        queue.remove(i);
                        queue.add(0, item);
                        break;
                    }
                }
            }
        } else {
            // When originalOrder is empty and there is no sounds adapter, the queue ends up empty.
            queue.clear();

            if (!originalOrder.isEmpty()) {
                queue.addAll(originalOrder);
            } else if (trackAdapter != null) {
                for (int i = 0; i < trackAdapter.tracks.size(); i++) {
                    queue.add(trackAdapter.tracks.get(i));
                }
            }
        }

        if (playbackController != null) {
            playbackController.setTracks(queue);
        }

        updateShuffleButtons();
    }

    /**
     * Styles whichever of the three shuffle controls currently exist: the now playing toggle, the
     * mini player icon, and a screen's shuffle button.
     */
    public final void updateShuffleButtons() {
        boolean enabled = shuffleEnabled;

        if (shuffleToggle != null) {
            shuffleToggle.setSelected(enabled);
            shuffleToggle.setText("⇄");
            shuffleToggle.setAlpha(1f);
            shuffleToggle.setTextColor(
                    enabled ? 0xff070707 : 0x99b98252
            );
            shuffleToggle.setBackgroundTintList(
                    ColorStateList.valueOf(
                            enabled ? 0xffc99a4a : 0xff070707
                    )
            );
            shuffleToggle.setContentDescription(
                    enabled ? "Shuffle on" : "Shuffle off"
            );
        }

        if (miniPlayerShuffle != null) {
            miniPlayerShuffle.setColorFilter(enabled ? 0xffe6b65c : 0xff5e574e);
            miniPlayerShuffle.setContentDescription(
                    enabled ? "Shuffle on" : "Shuffle off"
            );
        }

        if (shuffleButton != null) {
            shuffleButton.setText(
                    enabled ? "Shuffle on" : shuffleLabel
            );

            shuffleButton.setTextColor(
                    enabled ? 0xff070707 : 0xfff0e3c8
            );

            shuffleButton.setBackgroundTintList(
                    ColorStateList.valueOf(
                            enabled ? 0xffc99a4a : 0xff3a3026
                    )
            );

            if (shuffleButton instanceof MaterialButton) {
                ((MaterialButton) shuffleButton).setIconTint(
                        ColorStateList.valueOf(
                                enabled ? 0xff070707 : 0xfff0e3c8
                        )
                );
            }
        }
    }

    /**
     * Waits 750 ms, posted on the button itself, before the offline check for this track runs;
     * does nothing without the now playing button or a track.
     */
    public final void scheduleOfflineCheck(Track track) {
        if (offlineButton == null || track == null) {
            return;
        }

        offlineButton.postDelayed(
                new BackgroundTask2(
                        this,
                        offlineButton,
                        track,
                        3
                ),
                750L
        );
    }

    /**
     * Clearing mainHandler cancels any earlier timer, and everything else posted on it. seconds *
     * 1000L is computed in long, so large values do not overflow int; 900 gives 900,000 ms.
     */
    public final void scheduleTimer(int seconds) {
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new ActivityTask(this, 5), seconds * 1000L);
    }

    /**
     * Makes the current queue the unshuffled baseline and turns shuffle off.
     */
    public final void restoreQueueOrder() {
        originalOrder.clear();
        originalOrder.addAll(queue);
        shuffleEnabled = false;
        updateShuffleButtons();
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the queue.
     */
    public final void setQueue(ArrayList<Track> tracks) {
        queue.clear();
        queue.addAll(tracks);
        restoreQueueOrder();

        if (playbackController != null) {
            playbackController.setTracks(queue);
        }
    }

    /**
     * Sets up an already shuffled queue, keeping the unshuffled list so toggleShuffle can go back
     * to it.
     */
    public final void setQueueWithOrder(ArrayList<Track> original, ArrayList<Track> shuffled) {
        queue.clear();
        queue.addAll(shuffled);
        originalOrder.clear();
        originalOrder.addAll(original);
        shuffleEnabled = true;
        updateShuffleButtons();

        if (playbackController != null) {
            playbackController.setTracks(queue);
        }
    }

    /**
     * Runs the action now if the catalogue is loaded; otherwise a TrackLoader on networkExecutor
     * is given it. runWhenTracksReadyLater is the same but passes 1 to the loader instead of 0.
     */
    public final void runWhenTracksReady(Runnable action) {
        if (!allTracks.isEmpty()) {
            action.run();
            return;
        }

        networkExecutor.execute(
                new TrackLoader(
                        this,
                        action,
                        0
                )
        );
    }

    /**
     * Picks a random track that passes the current filters and queues the whole filtered list in
     * catalogue order, not the sounds screen's sort.
     */
    public final void playRandomTrack() {
        ArrayList<Track> available = filterTracks();

        if (available.isEmpty()) {
            Toast.makeText(this, "No tracks available", Toast.LENGTH_SHORT).show();
            return;
        }

        Track track = available.get(new Random().nextInt(available.size()));
        setQueue(available);
        playTrack(track);
    }

    /**
     * Needs both a track and a playback controller; the play itself goes through requireNetwork.
     */
    public final void playTrack(Track track) {
        if (track == null || playbackController == null) return;

        requireNetwork(
                track,
                new TrackAction(
                        this,
                        track,
                        1
                )
        );
    }

    /**
     * Builds a four-track suggestion list for the sounds adapter. Recently played tracks found in
     * the catalogue are the seeds, and every recent key, found or not, is excluded from the picks.
     * With no seeds the pick is four random catalogue tracks.
     */
    public final void refreshJustForYou() {
        if (trackAdapter == null) return;

        SharedPreferences prefs = getSharedPreferences("monty_sounds_history", MODE_PRIVATE);

        String recent = prefs.getString("recent_slugs", "");

        ArrayList<Track> seeds = new ArrayList<>();
        Set<String> excluded = new LinkedHashSet<>();

        if (recent != null && !recent.isEmpty()) {
            String[] keys = recent.split("\\|");
            for (String key : keys) {
                excluded.add(key);
                for (Track track : allTracks) {
                    if (key.equals(track.key)) {
                        seeds.add(track);
                        break;
                    }
                }
            }
        }

        ArrayList<Track> result;
        if (seeds.isEmpty()) {
            ArrayList<Track> shuffled = new ArrayList<>(allTracks);
            Collections.shuffle(shuffled);
            result = new ArrayList<>(shuffled.subList(0, Math.min(4, shuffled.size())));
        } else {
            // Counts how often each category, language and tag appears among the seeds; blank
            // categories and languages are skipped, while tags are counted as they are.
            HashMap<String, Integer> categoryScores = new HashMap<>();
            HashMap<String, Integer> tagScores = new HashMap<>();
            HashMap<String, Integer> languageScores = new HashMap<>();
            for (Track seed : seeds) {
                String category = seed.category;
                String language = seed.language;
                if (category != null && !category.isEmpty())
                    categoryScores.put(category, categoryScores.getOrDefault(category, 0) + 1);
                if (language != null && !language.isEmpty())
                    languageScores.put(language, languageScores.getOrDefault(language, 0) + 1);
                for (String tag : seed.tags) {
                    tagScores.put(tag, tagScores.getOrDefault(tag, 0) + 1);
                }
            }

            ArrayList<Track> eligible = new ArrayList<>();
            for (Track track : allTracks) {
                if (!excluded.contains(track.key)) {
                    eligible.add(track);
                }
            }

            // Eligible tracks are ordered by a TrackScoreComparator built from the three tallies
            // and the first four kept, or fewer when fewer remain.
            eligible.sort(new TrackScoreComparator(this, categoryScores, tagScores, languageScores));
            result = new ArrayList<>(eligible.subList(0, Math.min(4, eligible.size())));
        }

        trackAdapter.setTracks(result);
        if (resultCountView != null) {
            resultCountView.setText("Just For You • " + result.size() + " tracks");
        }
    }

    /**
     * Weights a category match by 5, each tag by 3 and language by 1, each multiplied by that
     * value's seed count. With tallies Jazz:2, piano:1, calm:3, English:2, a Jazz track tagged
     * piano and calm in English scores 10+3+9+2 = 24.
     */
    public static int scoreTrack(
            Track track,
            HashMap<String, Integer> categoryScores,
            HashMap<String, Integer> tagScores,
            HashMap<String, Integer> languageScores
    ) {
        int score = 0;
        if (track.category != null) {
            score += categoryScores.getOrDefault(track.category, 0) * 5;
        }
        for (String tag : track.tags) {
            score += tagScores.getOrDefault(tag, 0) * 3;
        }
        if (track.language != null) {
            score += languageScores.getOrDefault(track.language, 0);
        }
        return score;
    }

    /**
     * Runs the action at once when the device has validated internet. Offline, the track and
     * action go to ArtworkCache.checkSaved inside a SaveCallback, which then decides what happens.
     */
    public final void requireNetwork(Track track, Runnable action) {
        if (track == null) return;

        if (isOnline()) {
            action.run();
            return;
        }

        ArtworkCache.checkSaved(this, track, new SaveCallback(this, action, 2));
    }

    /**
     * Needs both INTERNET and VALIDATED on the active network. A network behind a sign-in page
     * usually has the first but not the second, so it counts as offline.
     */
    public final boolean isOnline() {
        ConnectivityManager manager =
                (ConnectivityManager)
                        getSystemService(CONNECTIVITY_SERVICE);

        if (manager == null) {
            return false;
        }

        Network network =
                manager.getActiveNetwork();

        if (network == null) {
            return false;
        }

        NetworkCapabilities caps =
                manager.getNetworkCapabilities(
                        network
                );

        return caps != null &&
                caps.hasCapability(
                        NetworkCapabilities
                                .NET_CAPABILITY_INTERNET
                ) &&
                caps.hasCapability(
                        NetworkCapabilities
                                .NET_CAPABILITY_VALIDATED
                );
    }

    public final boolean isAccountMode() {
        return apiClient != null && apiClient.isSignedIn();
    }

    /**
     * Keeps catalogue order and ANDs three separate tests. The collection matches when any tag
     * equals it, ignoring case; category and language match their own field the same way, and a
     * null field fails any filter other than "All".
     */
    public final ArrayList<Track> filterTracks() {
        ArrayList<Track> result = new ArrayList<>();

        for (Track track : allTracks) {
            boolean collectionMatch = "All".equalsIgnoreCase(collectionFilter);

            if (!collectionMatch) {
                for (String tag : track.tags) {
                    if (tag.equalsIgnoreCase(collectionFilter)) {
                        collectionMatch = true;
                        break;
                    }
                }
            }

            boolean categoryMatch =
                    "All".equalsIgnoreCase(categoryFilter) ||
                            (track.category != null &&
                                    track.category.equalsIgnoreCase(categoryFilter));

            boolean languageMatch =
                    "All".equalsIgnoreCase(languageFilter) ||
                            (track.language != null &&
                                    track.language.equalsIgnoreCase(languageFilter));

            if (collectionMatch && categoryMatch && languageMatch) {
                result.add(track);
            }
        }

        return result;
    }

    /**
     * Filters, sorts, then trims to the page size. The total is counted before trimming, so the
     * label can show both numbers.
     */
    public final void applyFiltersAndSort() {
        if (trackAdapter == null) return;

        ArrayList<Track> filtered = filterTracks();
        int total = filtered.size();

        if ("Oldest".equals(sortOrder)) {
            // Oldest sorts ascending on FieldSelector(0) with nulls last. The default branch
            // reverses that same comparator, which also moves nulls to the front.
            filtered.sort(Comparator.comparing(new FieldSelector(0), Comparator.nullsLast(Comparator.naturalOrder())));
        } else {
            Comparator<String> byTitle = String.CASE_INSENSITIVE_ORDER;
            if ("A-Z".equals(sortOrder)) {
                filtered.sort(Comparator.comparing(new FieldSelector(1), byTitle));
            } else if ("Z-A".equals(sortOrder)) {
                filtered.sort(Comparator.comparing(new FieldSelector(1), byTitle).reversed());
            } else {
                filtered.sort(Comparator.comparing(new FieldSelector(0), Comparator.nullsLast(Comparator.naturalOrder()))
                        .reversed());
            }
        }

        ArrayList<Track> shown;
        if ("All".equalsIgnoreCase(pageSize)) {
            shown = new ArrayList<>(filtered);
        } else {
            // A page size that is not a number falls back to 20.
            int limit = 20;
            try {
                limit = Integer.parseInt(pageSize);
            } catch (NumberFormatException ignored) {
            }
            shown = new ArrayList<>(filtered.subList(0, Math.min(limit, filtered.size())));
        }

        trackAdapter.setTracks(shown);
        if (resultCountView != null) {
            // 57 matches with page size "40" show "Showing 40 of 57"; with "All", or any page size
            // that is at least 57, they show "57 tracks".
            if (shown.size() == total) {
                resultCountView.setText(String.format(Locale.getDefault(), "%d tracks", total));
            } else {
                resultCountView.setText(String.format(Locale.getDefault(), "Showing %d of %d", shown.size(), total));
            }
        }
    }

    public final void runWhenTracksReadyLater(Runnable action) {
        if (!allTracks.isEmpty()) {
            action.run();
            return;
        }

        networkExecutor.execute(
                new TrackLoader(
                        this,
                        action,
                        1
                )
        );
    }

    /**
     * True when the list has as many entries as originalOrder and every key in originalOrder
     * appears in it; order is ignored.
     */
    public final boolean sameTracks(ArrayList<Track> tracks) {
        if (tracks.size() != originalOrder.size()) {
            return false;
        }

        Set<String> keys = new LinkedHashSet<>();
        for (Track track : tracks) {
            keys.add(track.key);
        }

        for (Track track : originalOrder) {
            if (!keys.contains(track.key)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Reads the account's recent keys from one pipe-separated preference; an empty value gives an
     * empty list.
     */
    public final ArrayList<String> getRecentKeys() {
        ArrayList<String> keys = new ArrayList<>();
        String stored = getSharedPreferences("monty_sounds_playlists", MODE_PRIVATE)
                .getString("account_recent_keys", "");
        if (stored != null && !stored.isEmpty()) {
            Collections.addAll(keys, stored.split("\\|"));
        }
        return keys;
    }

    /**
     * Replaces the list from the JSON stored under the account key when signed in, or the local
     * key otherwise. A missing name becomes "Playlist", a missing id "", and empty track keys are
     * skipped. A parse error stops the loop, and playlists read before it are kept.
     */
    public final void loadPlaylists() {
        playlists.clear();
        String json = getSharedPreferences("monty_sounds_playlists", MODE_PRIVATE)
                .getString(isAccountMode() ? "account_playlists_json" : "playlists_json", "[]");
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                LocalPlaylist playlist = new LocalPlaylist(item.optString("name", "Playlist"));
                playlist.id = item.optString("id", "");
                JSONArray tracks = item.optJSONArray("tracks");
                if (tracks != null) {
                    for (int j = 0; j < tracks.length(); j++) {
                        String key = tracks.optString(j);
                        if (!key.isEmpty()) {
                            playlist.tracks.add(key);
                        }
                    }
                }
                playlists.add(playlist);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Writes every playlist as name, id (null stored as "") and track keys, under the key for the
     * current mode. An exception partway still saves the playlists written before it.
     */
    public final void savePlaylists() {
        JSONArray array = new JSONArray();
        try {
            for (LocalPlaylist playlist : playlists) {
                JSONObject item = new JSONObject();
                item.put("name", playlist.name);
                item.put("id", playlist.id == null ? "" : playlist.id);
                JSONArray tracks = new JSONArray();
                for (String key : playlist.tracks) {
                    tracks.put(key);
                }
                item.put("tracks", tracks);
                array.put(item);
            }
        } catch (Exception ignored) {
        }
        getSharedPreferences("monty_sounds_playlists", MODE_PRIVATE).edit()
                .putString(isAccountMode() ? "account_playlists_json" : "playlists_json", array.toString())
                .apply();
    }

    /**
     * Does nothing when the playlist already has a remote id. Otherwise it creates the playlist on
     * the server with its list position as sort order (-1 if not in the list) and stores the id
     * returned. It throws on a failed response and hands UI work to the main thread, so it is
     * meant to run off the UI thread, as on ioExecutor.
     */
    public final void ensureRemotePlaylist(LocalPlaylist playlist) throws Exception {
        if (!playlist.id.isEmpty()) {
            return;
        }
        int sortOrderIndex = playlists.indexOf(playlist);
        JSONObject body = new JSONObject();
        body.put("user_id", apiClient.getUserId());
        body.put("name", playlist.name);
        body.put("sort_order", sortOrderIndex);
        ValueHolder response = apiClient.sendRequest("POST", "playlists?select=id", body, "return=representation");
        if (!response.isSuccessCode()) {
            throw new Exception(AccountManager.withServerMessage(response, "Unable to create playlist."));
        }
        JSONArray rows = new JSONArray((String) response.payload);
        // An empty result array leaves the id as "", so the next call tries to create it again.
        String id = rows.length() == 0 ? "" : rows.getJSONObject(0).optString("id", "");
        playlist.id = id != null ? id : "";
        runOnUiThread(new ActivityTask(this, 3));
    }

    /**
     * Drops the cached account playlists and recent keys, then reloads from whichever key the
     * current mode selects, shows the message if there is one, and refreshes the account panel.
     */
    public final void clearAccountCache(String message) {
        getSharedPreferences("monty_sounds_playlists", MODE_PRIVATE).edit()
                .remove("account_playlists_json")
                .remove("account_recent_keys")
                .apply();
        loadPlaylists();
        if (message != null && !message.isEmpty()) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
        refreshAccountPanel();
    }

    /**
     * Does nothing in local mode. Otherwise the action runs on ioExecutor inside BackgroundTask2
     * with the message for failure, or null for none.
     */
    public final void runAccountTask(String failureMessage, ThrowingRunnable action) {
        if (!isAccountMode()) {
            return;
        }
        ioExecutor.execute(new BackgroundTask2(this, action, failureMessage));
    }

    /**
     * Sets the flag and refreshes the panel before queuing the work, so the buttons show the
     * syncing state at once.
     */
    public final void startSync(boolean showResult) {
        if (isAccountMode() && !syncInProgress) {
            syncInProgress = true;
            refreshAccountPanel();
            ioExecutor.execute(new SyncTask(this, showResult, 0));
        }
    }

    /**
     * Runs the saved check for the track with a DownloadButtonBinder for the now playing offline
     * controls; does nothing when that screen's button is missing.
     */
    public final void updateOfflineButtons(Track track) {
        if (offlineButton != null && track != null) {
            ArtworkCache.checkSaved(this, track,
                    new DownloadButtonBinder(this, offlineButton, track.key, removeOfflineSection, removeOfflineButton, track));
        }
    }

    /**
     * Removes the first occurrence of the track's key, saves locally before the account update is
     * queued, and offers an undo that knows the old index. If the key is not in the playlist, or
     * the track has no key, only the filtered list is refreshed.
     */
    public final void removeTrackWithUndo(LocalPlaylist playlist, Track track, View view, PlaylistFilter filter) {
        if (track != null && track.key != null) {
            String key = track.key;
            int index = playlist.tracks.indexOf(key);
            if (index < 0) {
                filter.run();
                return;
            }
            playlist.tracks.remove(index);
            savePlaylists();
            filter.run();
            runAccountTask("Removed on this phone but not synced.", new PlaylistTrackUpdate(this, playlist, key, 0));

            Snackbar snackbar = Snackbar.make(view, "Removed “" + track.title + "”", Snackbar.LENGTH_LONG);
            snackbar.setAction("UNDO", new AddTrackClickListener(this, playlist, key, index, view, filter));
            snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.bronze));
            // Anchored to the bottom bar so the snackbar shows above it.
            snackbar.setAnchorView(bottomNavigation);
            snackbar.show();
            return;
        }
        filter.run();
    }

    /**
     * Checks the states in order: playing, then buffering, then an error, then idle, and stops at
     * the first that applies. Does nothing until a controller is connected.
     */
    public final void updateRadioStatus() {
        MediaController controller = playerSession;
        if (controller == null) {
            return;
        }
        if (controller.isPlaying()) {
            playButton.setText(R.string.pause_radio);
            statusText.setText(R.string.live_now);
            liveDot.setBackgroundResource(R.drawable.status_dot_live);
            return;
        }
        if (playerSession.getPlaybackState() == Player.STATE_BUFFERING) {
            playButton.setText(R.string.connecting);
            statusText.setText(R.string.connecting_to_station);
            liveDot.setBackgroundResource(R.drawable.status_dot_connecting);
            return;
        }
        // The idle state after an error keeps the try-again look until the next attempt.
        if (controller.getPlayerError() != null) {
            playerListener.onPlayerError(controller.getPlayerError());
            return;
        }
        playButton.setText(R.string.play_radio);
        statusText.setText(R.string.ready_to_listen);
        liveDot.setBackgroundResource(R.drawable.status_dot_offline);
    }

    /**
     * The mini player is refreshed first, even when the now playing screen and its button are
     * absent.
     */
    public final void updatePlayPauseButton() {
        updateMiniPlayer();

        if (playPauseButton == null || playbackController == null) return;
        PlaybackController player = playbackController;
        MediaController controller = player.player;
        if (controller != null) {
            player.playing = controller.isPlaying();
        }
        playPauseButton.setText(player.playing ? "Ⅱ" : "▶");
    }

    /**
     * Rebinds only while the account tab is selected and a screen is attached.
     */
    public final void refreshAccountPanel() {
        if (!"account".equals(currentTab) || currentScreenView == null) return;

        bindAccountPanel(currentScreenView);
    }

    /**
     * Fills the account screen from local counts and account state. Signed in, it shows stats and
     * the last sync time. Signed out, it shows either the pairing panel (and returns early) or the
     * sign-in form, which switches to a code field while a second factor is pending.
     */
    public final void bindAccountPanel(View accountView) {
        TextView modeTitle = accountView.findViewById(R.id.accountModeTitle);
        TextView modeText = accountView.findViewById(R.id.accountModeText);
        View signedOut = accountView.findViewById(R.id.accountSignedOut);
        View signedIn = accountView.findViewById(R.id.accountSignedIn);
        EditText emailInput = accountView.findViewById(R.id.accountEmailInput);
        EditText passwordInput = accountView.findViewById(R.id.accountPasswordInput);
        EditText codeInput = accountView.findViewById(R.id.accountCodeInput);
        Button signIn = accountView.findViewById(R.id.accountSignInButton);
        Button createAccount = accountView.findViewById(R.id.accountCreateButton);

        int localPlaylists = playlists.size();
        int localTracks = 0;
        for (LocalPlaylist playlist : playlists) localTracks += playlist.tracks.size();
        SharedPreferences history = getSharedPreferences("monty_sounds_history", MODE_PRIVATE);

        String recent = history.getString("recent_slugs", "");

        // The local recent count is the number of pieces in the history string, and an empty
        // string counts as zero.
        int localRecent = recent == null || recent.isEmpty()
                ? 0
                : recent.split("\\|").length;
        if (isAccountMode()) {
            accountView.findViewById(R.id.accountPairPanel).setVisibility(View.GONE);
            modeTitle.setText("Account Mode");
            modeText.setText("Your website/Supabase account is the source of truth for synced music data.");
            signedOut.setVisibility(View.GONE);
            signedIn.setVisibility(View.VISIBLE);

            TextView hello = accountView.findViewById(R.id.accountHello);
            hello.setText("Hello " + apiClient.getDisplayName());

            TextView email = accountView.findViewById(R.id.accountEmail);
            email.setText(apiClient.getEmail());

            Button sync = accountView.findViewById(R.id.accountSyncButton);
            sync.setEnabled(!syncInProgress);
            sync.setText(syncInProgress ? "Syncing account…" : "Sync all");

            // Shows the larger of the local history count and the account's recent keys.
            int accountRecent = getRecentKeys().size();
            ((TextView) accountView.findViewById(R.id.accountStatPlaylists)).setText("♫   " + localPlaylists + (localPlaylists == 1 ? " playlist" : " playlists"));
            ((TextView) accountView.findViewById(R.id.accountStatTracks)).setText("≡   " + localTracks +
                    (localTracks == 1
                            ? " track in playlists"
                            : " tracks in playlists"));
            ((TextView) accountView.findViewById(R.id.accountStatRecent)).setText("↺   " + Math.max(localRecent, accountRecent) +
                    " recently played");
            TextView statOffline = accountView.findViewById(R.id.accountStatOffline);
            statOffline.setText("↓   Checking offline tracks…");
            // The offline count is worked out on ArtworkCache's load executor and written into
            // statOffline through the Dispatcher, so the placeholder text shows until then.
            Dispatcher offlineCountCallback = new Dispatcher(11, statOffline);
            ArtworkCache.loadExecutor.execute(new DispatchTask(getApplicationContext(), offlineCountCallback, 13));
            long lastSync = ((SharedPreferences) apiClient.store).getLong("last_sync", 0L);
            TextView lastSyncView = accountView.findViewById(R.id.accountLastSync);
            // A stored 0 means no sync yet; otherwise the time is shown relative to now, rounded
            // to minutes.
            lastSyncView.setText(lastSync == 0 ? "Not synced yet" : "Last synced " + DateUtils.getRelativeTimeSpanString(lastSync, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        } else {
            signedIn.setVisibility(View.GONE);
            View pairPanel = accountView.findViewById(R.id.accountPairPanel);
            boolean pairing = pairingState != null;
            pairPanel.setVisibility(pairing ? View.VISIBLE : View.GONE);
            signedOut.setVisibility(pairing ? View.GONE : View.VISIBLE);
            if (pairing) {
                modeTitle.setText("Pair this phone");
                modeText.setText("Approve the code on listen.riverlane.example: Account → Settings → Pair a device.");
                ((TextView) accountView.findViewById(R.id.accountPairCode)).setText(pairingState.code);
                ((TextView) accountView.findViewById(R.id.accountPairStatus)).setText(pairStatus);
                return;
            }
            boolean needsTwoFactor = apiClient.hasPendingFactor();
            accountView.findViewById(R.id.accountPairButton)
                    .setVisibility(needsTwoFactor ? View.GONE : View.VISIBLE);
            accountView.findViewById(R.id.accountOrEmail)
                    .setVisibility(needsTwoFactor ? View.GONE : View.VISIBLE);
            Button pairButton = accountView.findViewById(R.id.accountPairButton);
            pairButton.setEnabled(!syncInProgress);
            // While a sync is running and pairStatus is set, the pair button shows that status
            // instead of its label.
            pairButton.setText(syncInProgress && !pairStatus.isEmpty() ? pairStatus : "Pair with a code");
            modeTitle.setText(needsTwoFactor ? "Two-factor authentication" : "Local Mode");
            modeText.setText(needsTwoFactor
                    ? "Enter the 6-digit code from your authenticator app to finish signing in" +
                    (((SharedPreferences) apiClient.store).getString("device_id", "").isEmpty() ? "." : " and pairing this phone.")
                    : "Playlists and history stay on this device. Sign in to sync playlists and recently played with the Riverlane Audio website.");
            emailInput.setVisibility(needsTwoFactor ? View.GONE : View.VISIBLE);
            passwordInput.setVisibility(needsTwoFactor ? View.GONE : View.VISIBLE);
            codeInput.setVisibility(needsTwoFactor ? View.VISIBLE : View.GONE);
            if (!needsTwoFactor) codeInput.setText("");
            signIn.setEnabled(!syncInProgress);
            signIn.setText(syncInProgress
                    ? "Please wait…"
                    : (needsTwoFactor ? "Verify code" : "Sign in"));
            createAccount.setText(needsTwoFactor
                    ? "Cancel sign in"
                    : "Create an account on the website");

            TextView localSummary = accountView.findViewById(R.id.accountLocalSummary);
            localSummary.setText(
                    "On this phone: "
                            + localPlaylists + (localPlaylists == 1 ? " playlist" : " playlists")
                            + "  •  " + localRecent + " recently played"
            );
        }
    }

    /**
     * Any failure to start the viewer, for example no app that handles the link, is caught and
     * shown as a short toast.
     */
    public final void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ex) {
            Toast.makeText(this, "No browser available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shared frame for list screens: attaches the layout, sets the titles, gives the list a linear
     * layout manager and returns the view for the caller to fill.
     */
    public final View showListScreen(String tab, String title,
                                     String subtitle) {
        removeScreenView();
        setSelectedTab(tab);
        currentScreenView = LayoutInflater.from(this)
                .inflate(R.layout.fragment_track_list, null, false);

        ViewGroup content =
                findViewById(android.R.id.content);

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );

        params.bottomMargin = getBottomInset();
        content.addView(currentScreenView, params);

        TextView titleView =
                currentScreenView.findViewById(
                        R.id.listScreenTitle
                );

        TextView subtitleView =
                currentScreenView.findViewById(
                        R.id.listScreenSubtitle
                );

        titleView.setText(title);
        subtitleView.setText(subtitle);

        RecyclerView recycler =
                currentScreenView.findViewById(
                        R.id.listScreenRecyclerView
                );

        recycler.setLayoutManager(
                new LinearLayoutManager(this)
        );

        return currentScreenView;
    }

    /**
     * Lists up to 100 tracks after the current one, wrapping around the queue. When the current
     * track is not in the queue, index 0 is used, so the list starts at the second track.
     */
    public final void showUpNextScreen() {
        View view = showListScreen(
                "up_next",
                "UP NEXT",
                ""
        );

        Track current;
        if (playbackController == null) {
            current = null;
        } else {
            playbackController.syncCurrentTrack();
            current = playbackController.currentTrack;
        }

        if (current == null || queue.isEmpty()) {
            upNextKey = "";

            TextView subtitle = view.findViewById(R.id.listScreenSubtitle);
            subtitle.setText("Nothing queued");
            showListEmpty(view, "Nothing is playing yet.\nPlay a track, playlist or Surprise and the queue appears here.");
            return;
        }

        upNextKey = current.key == null ? "" : current.key;

        int currentIndex = -1;

        for (int i = 0; i < queue.size(); i++) {
            Track track = queue.get(i);

            if (track.key != null && track.key.equals(current.key)) {
                currentIndex = i;
                break;
            }
        }

        ArrayList<Track> nextTracks = new ArrayList<>();

        for (int offset = 1; offset < queue.size() && nextTracks.size() < 100; offset++) {
            // With 5 tracks and the current track at index 3, offsets 1 to 4 give indexes 4, 0, 1,
            // 2.
            int index = (Math.max(currentIndex, 0) + offset) % queue.size();

            nextTracks.add(queue.get(index));
        }

        TextView subtitle = view.findViewById(R.id.listScreenSubtitle);
        subtitle.setText("Now: " + current.title + "  •  " + nextTracks.size() + " to come");

        // A queue of one track gives an empty list and this message.
        if (nextTracks.isEmpty()) {
            showListEmpty(view, "This is the only track in the queue.");
            return;
        }

        RecyclerView recycler = view.findViewById(R.id.listScreenRecyclerView);
        TrackAdapter adapter = new TrackAdapter(
                new TrackClickListener(this, 0),
                new TrackClickListener(this, 1),
                "Play now",
                "Playlist"
        );

        adapter.setTracks(nextTracks);
        recycler.setAdapter(adapter);

        view.findViewById(R.id.listScreenActions).setVisibility(View.VISIBLE);

        Button primary = view.findViewById(R.id.listScreenPrimaryButton);
        Button secondary = view.findViewById(R.id.listScreenSecondaryButton);

        primary.setText("Shuffle up next");
        secondary.setText("Open player");

        primary.setOnClickListener(new PlayActionListener(this, nextTracks, 2));

        secondary.setOnClickListener(new MenuClickListener(this, 15));
    }

    /**
     * Sets nowPlayingShown before updateMiniPlayer so the mini player hides while the full screen
     * is up. It then binds every control, fills the views for the track, and syncs the button
     * states and progress.
     */
    public final void showNowPlayingScreen(Track track) {
        removeScreenView();
        nowPlayingShown = true;
        setSelectedTab("now_playing");
        updateMiniPlayer();

        currentScreenView = LayoutInflater.from(
                this
        ).inflate(
                R.layout.fragment_now_playing,
                null,
                false
        );

        ViewGroup content = findViewById(
                android.R.id.content
        );

        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );

        params.bottomMargin =
                getBottomInset();

        content.addView(
                currentScreenView,
                params
        );

        nowPlayingArtworkView =
                currentScreenView.findViewById(
                        R.id.soundsNowPlayingArtwork
                );

        nowPlayingTitleView =
                currentScreenView.findViewById(
                        R.id.soundsNowPlayingTitle
                );

        playerStatusView =
                currentScreenView.findViewById(
                        R.id.soundsPlayerStatus
                );

        elapsedView =
                currentScreenView.findViewById(
                        R.id.soundsElapsed
                );

        durationView =
                currentScreenView.findViewById(
                        R.id.soundsDuration
                );

        progressBar =
                currentScreenView.findViewById(
                        R.id.soundsProgress
                );

        volumeBar =
                currentScreenView.findViewById(
                        R.id.soundsVolume
                );

        playPauseButton =
                currentScreenView.findViewById(
                        R.id.soundsPlayPauseButton
                );

        Button previousButton =
                currentScreenView.findViewById(
                        R.id.soundsPreviousButton
                );

        Button nextButton =
                currentScreenView.findViewById(
                        R.id.soundsNextButton
                );

        shuffleToggle =
                currentScreenView.findViewById(
                        R.id.soundsShuffleButton
                );

        offlineButton =
                currentScreenView.findViewById(
                        R.id.soundsOfflineButton
                );

        removeOfflineSection =
                currentScreenView.findViewById(
                        R.id.soundsRemoveOfflineSection
                );

        removeOfflineButton =
                currentScreenView.findViewById(
                        R.id.soundsRemoveOfflineButton
                );

        Button soundCloudButton =
                currentScreenView.findViewById(
                        R.id.soundsSoundCloudButton
                );

        Button playlistButton =
                currentScreenView.findViewById(
                        R.id.soundsPlaylistButton
                );

        Button shareButton =
                currentScreenView.findViewById(
                        R.id.soundsShareButton
                );

        Button minimiseButton =
                currentScreenView.findViewById(
                        R.id.soundsMinimiseButton
                );

        minimiseButton.setOnClickListener(
                new MenuClickListener(this, 3)
        );

        playPauseButton.setOnClickListener(
                new MenuClickListener(this, 4)
        );

        previousButton.setOnClickListener(
                new MenuClickListener(this, 5)
        );

        nextButton.setOnClickListener(
                new MenuClickListener(this, 6)
        );

        shuffleToggle.setOnClickListener(
                new MenuClickListener(this, 7)
        );

        offlineButton.setOnClickListener(
                new MenuClickListener(this, 8)
        );

        removeOfflineButton.setOnClickListener(
                new MenuClickListener(this, 9)
        );

        soundCloudButton.setOnClickListener(
                new MenuClickListener(this, 11)
        );

        playlistButton.setOnClickListener(
                new MenuClickListener(this, 12)
        );

        shareButton.setOnClickListener(
                new MenuClickListener(this, 13)
        );

        progressBar.setOnSeekBarChangeListener(
                new SeekBarListener(
                        this,
                        0
                )
        );

        volumeBar.setMax(100);

        // The volume bar runs from 0 to 100 and starts at the controller's volume, or 100 with no
        // controller.
        volumeBar.setProgress(
                playbackController != null
                        ? playbackController.volume
                        : 100
        );

        volumeBar.setOnSeekBarChangeListener(
                new SeekBarListener(
                        this,
                        1
                )
        );

        bindNowPlaying(track);

        updatePlayPauseButton();

        updateShuffleButtons();

        if (playbackController != null) {
            playbackController.updateProgress();
        }
    }

    /**
     * Resets the title, times and progress to a fresh state for the track; real progress comes
     * from a later updateProgress. Does nothing for a null track.
     */
    public final void bindNowPlaying(Track track) {
        if (track == null) return;

        if (nowPlayingTitleView != null) {
            nowPlayingTitleView.setText(track.title);
        }
        if (playerStatusView != null) {
            playerStatusView.setText("●  Riverlane Audio");
        }
        if (elapsedView != null) {
            elapsedView.setText("0:00");
        }
        if (durationView != null) {
            durationView.setText("0:00");
        }
        if (progressBar != null) {
            // Progress uses a fixed scale of 1000 steps, whatever the track's length.
            progressBar.setMax(1000);
            progressBar.setProgress(0);
        }
        ImageView artworkView = nowPlayingArtworkView;
        if (artworkView != null) {
            ArtworkLoader.with(this).into(track, track.artworkUrl, artworkView, 1000, true);
        }
        updateOfflineButtons(track);
    }

    /**
     * Snapshot of every input to the sounds list, for example "All|All|All|Newest|20".
     */
    public final String buildFilterKey() {
        return collectionFilter + "|" + categoryFilter + "|" + languageFilter + "|" + sortOrder + "|" + pageSize;
    }

    /**
     * Recomputes the current screen's bottom margin and sets the layout params only when the value
     * changes, so an unchanged inset triggers no new layout.
     */
    public static void updateBottomMargin(MainActivity activity) {
        if (activity.currentScreenView == null) return;

        ViewGroup.LayoutParams rawParams =
                activity.currentScreenView.getLayoutParams();

        if (!(rawParams instanceof FrameLayout.LayoutParams)) return;

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) rawParams;

        int bottomMargin = activity.getBottomInset();

        if (params.bottomMargin != bottomMargin) {
            params.bottomMargin = bottomMargin;
            activity.currentScreenView.setLayoutParams(params);
        }
    }

    /**
     * Works on the cached sounds view even when another screen is attached, and shows the mode
     * plus, when signed in, the display name.
     */
    public final void updateSoundsSubtitle() {
        if (soundsScreenView == null) return;

        TextView subtitle = soundsScreenView.findViewById(R.id.soundsSubtitle);
        if (subtitle == null) return;

        if (isAccountMode()) {
            subtitle.setText("Original music by Riverlane  •  Account Mode  •  " + apiClient.getDisplayName());
        } else {
            subtitle.setText("Original music by Riverlane  •  Local Mode");
        }
    }
}
