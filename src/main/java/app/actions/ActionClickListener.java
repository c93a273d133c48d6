/*
 * Routes clicks from many screens through one View.OnClickListener, where the integer action code
 * picks the behaviour and the untyped target and payload are cast to whatever that branch needs.
 * Code 1 drives tab navigation: it switches on a tab name and has MainActivity swap the screen
 * held in currentScreenView, set the filter fields and the selected tab, and wire up freshly
 * inflated search or account screens. The other codes handle a collection shortcut, account
 * creation or sign-out, playlist creation, and passing a track on to play, remove or share
 * listeners. Each code must be given the target and payload types its branch casts, or the cast
 * throws ClassCastException.
 */
package app.actions;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.SaveCallback;

import com.telmerix.radio.MainActivity;
import com.telmerix.radio.R;

import java.util.ArrayList;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * All three are set once in the constructor. action picks the switch branch, and target and
     * payload stay as Object so one class can carry the different pairs each branch casts them to.
     */
    public final int action;
    public final Object target;
    public final Object payload;

    public ActionClickListener(Object target, Object payload, int action) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {

            // Collection shortcut: the entry's title becomes the collection filter while category
            // and language reset to All. playbackStarted is set so the sounds tab resets these
            // filters later. If the adapter has no listener, the click does nothing.
            case 0 -> {
                CategoryAdapter section = (CategoryAdapter) target;
                TrackEntry entry = (TrackEntry) payload;

                TrackClickListener menuHolder = section.listener;
                if (menuHolder != null) {
                    MainActivity activity = menuHolder.activity;
                    activity.collectionFilter = entry.title;
                    activity.categoryFilter = "All";
                    activity.languageFilter = "All";
                    activity.playbackStarted = true;
                    activity.showSoundsScreen();
                    activity.setSelectedTab("collections");
                }
            }
            case 1 -> {
                MainActivity activity = (MainActivity) target;
                String tab = (String) payload;

                // tab must not be null, because a switch on a null String throws
                // NullPointerException. A name matching no case makes the click do nothing.
                switch (tab) {
                    case "now_playing" -> {
                        // syncCurrentTrack runs before currentTrack is read, so the check sees the
                        // controller's latest track. With no controller, track stays null, and the
                        // toast and return end onClick without opening a screen.
                        PlaybackController playback = activity.playbackController;
                        Track track = null;
                        if (playback != null) {
                            playback.syncCurrentTrack();
                            track = playback.currentTrack;
                        }

                        if (track == null) {
                            Toast.makeText(activity, "Nothing playing yet. Pick a track or tap Surprise.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        activity.showNowPlayingScreen(track);
                    }
                    case "for_you" -> {
                        // pendingAction is set before showSoundsScreen is called, so anything that
                        // screen's setup reads from it already sees the task. Surprise below uses
                        // the same pattern with code 9.
                        activity.pendingAction = new ActivityTask(activity, 8);
                        activity.showSoundsScreen();
                        activity.setSelectedTab("for_you");
                    }
                    case "recent" -> {
                        // The subtitle depends on isAccountMode. The loading task is queued with
                        // code 0 against the view that showListScreen returns, while collections
                        // uses code 1.
                        View recentView = activity.showListScreen("recent", "RECENTLY PLAYED", activity.isAccountMode() ? "This phone and your account" : "Your latest listens on this phone");
                        activity.runWhenTracksReadyLater(new LoadingPanelTask(activity, recentView, 0));
                    }
                    case "search" -> {
                        // removeScreenView is called while currentScreenView still points at the
                        // old screen, before the assignment below overwrites it.
                        activity.removeScreenView();
                        activity.setSelectedTab("search");
                        // Inflated without a parent, so the layout params given to addView below
                        // are the ones used. They are MATCH_PARENT for both sides, and the bottom
                        // margin keeps the screen clear of the bottom inset.
                        activity.currentScreenView = LayoutInflater.from(activity).inflate(R.layout.fragment_search, null, false);
                        FrameLayout appRoot = activity.findViewById(android.R.id.content);
                        FrameLayout.LayoutParams searchParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        searchParams.bottomMargin = activity.getBottomInset();
                        appRoot.addView(activity.currentScreenView, searchParams);
                        activity.searchInput = activity.currentScreenView.findViewById(R.id.searchInput);
                        activity.searchResultText = activity.currentScreenView.findViewById(R.id.searchResultCount);
                        RecyclerView list = activity.currentScreenView.findViewById(R.id.searchRecyclerView);
                        list.setLayoutManager(new LinearLayoutManager(activity));
                        // The first TrackClickListener (code 3) is passed alongside the Play label
                        // and the second (code 1) alongside Playlist, in matching argument order.
                        // The adapter is kept on the activity as searchAdapter.
                        activity.searchAdapter = new TrackAdapter(new TrackClickListener(activity, 3), new TrackClickListener(activity, 1), "Play", "Playlist");
                        list.setAdapter(activity.searchAdapter);
                        Button searchButton = activity.currentScreenView.findViewById(R.id.searchButton);
                        searchButton.setOnClickListener(new MenuClickListener(activity, 20));
                        activity.searchInput.addTextChangedListener(new TextWatcherListener(0, activity));
                        activity.searchInput.setOnEditorActionListener(new SearchEditorActionListener(activity));
                        // Uses runWhenTracksReady with ActivityTask code 11, not the Later variant
                        // the list screens use.
                        activity.runWhenTracksReady(new ActivityTask(activity, 11));
                    }
                    case "surprise" -> {
                        activity.pendingAction = new ActivityTask(activity, 9);
                        activity.showSoundsScreen();
                        activity.setSelectedTab("surprise");
                    }
                    case "collections" -> {
                        View collectionsView = activity.showListScreen("collections", "COLLECTIONS", "Loading…");
                        activity.runWhenTracksReadyLater(new LoadingPanelTask(activity, collectionsView, 1));
                    }
                    case "offline" -> {
                        activity.showPlaylistsScreen();
                        activity.setSelectedTab("offline");
                        // Read after showPlaylistsScreen, so it holds that screen. performClick
                        // reuses the offline button's own handler, and if either lookup is null
                        // the plain playlists screen stays shown.
                        View myMusicView = activity.currentScreenView;
                        if (myMusicView != null) {
                            View offlineBtn = myMusicView.findViewById(R.id.myMusicOfflineButton);
                            if (offlineBtn != null) {
                                offlineBtn.performClick();
                            }
                        }
                    }
                    case "christmas" -> {
                        // Same shortcut pattern as action 0, but filtering by category instead of
                        // collection.
                        // The shown list's filters are recorded before they change.
                        activity.removeScreenView();
                        activity.collectionFilter = "All";
                        activity.languageFilter = "All";
                        activity.categoryFilter = "Christmas";
                        activity.playbackStarted = true;
                        activity.showSoundsScreen();
                        activity.setSelectedTab("christmas");
                    }
                    // Radio only removes the current view and selects the tab; this listener
                    // builds no new screen for it.
                    case "radio" -> {
                        activity.removeScreenView();
                        activity.setSelectedTab("radio");
                    }
                    case "my_music" ->
                        activity.showPlaylistsScreen();
                    case "sounds" -> {
                        // In this listener, playbackStarted is set only by the collection and
                        // Christmas shortcuts. For example, after a collection tap sets
                        // collectionFilter to an entry title, pressing Sounds removes the view,
                        // resets all three filters to All and clears the flag. Otherwise the
                        // current filters are kept.
                        if (activity.playbackStarted) {
                            activity.removeScreenView();
                            activity.collectionFilter = "All";
                            activity.categoryFilter = "All";
                            activity.languageFilter = "All";
                            activity.playbackStarted = false;
                        }
                        activity.showSoundsScreen();
                    }
                    case "subscribe" ->
                        activity.openUrl("https://subscribe.rowannetwork.example");
                    case "up_next" ->
                        activity.showUpNextScreen();
                    // Share opens the system chooser over a plain-text ACTION_SEND intent with a
                    // fixed subject and message.
                    case "share" -> {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Rowan Tunes");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Original music by Rowan and Rowan Tunes Radio, live 24/7 from Poland.\nGet the app for your phone or TV: https://select.rowantunes.example");
                        activity.startActivity(Intent.createChooser(shareIntent, "Share Rowan Tunes"));
                    }
                    case "account" -> {
                        activity.removeScreenView();
                        activity.setSelectedTab("account");
                        // Built the same way as the search screen: inflated without a parent and
                        // added to the content frame with MATCH_PARENT params and a bottom margin
                        // equal to the bottom inset.
                        activity.currentScreenView = LayoutInflater.from(activity).inflate(R.layout.fragment_account, null, false);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        params.bottomMargin = activity.getBottomInset();
                        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(activity.currentScreenView, params);
                        View account = activity.currentScreenView;
                        EditText email = account.findViewById(R.id.accountEmailInput);
                        EditText password = account.findViewById(R.id.accountPasswordInput);
                        EditText code = account.findViewById(R.id.accountCodeInput);
                        Button signIn = account.findViewById(R.id.accountSignInButton);
                        Button create = account.findViewById(R.id.accountCreateButton);
                        // The email field is filled in only when the API client already holds a
                        // non-empty email.
                        if (!activity.apiClient.getEmail().isEmpty()) {
                            email.setText(activity.apiClient.getEmail());
                        }
                        signIn.setOnClickListener(new AuthClickListener(activity, code, account, email, password));
                        // Create is routed back into this class as action 2, with the account view
                        // as payload, so that branch can rebind this same panel.
                        create.setOnClickListener(new ActionClickListener(activity, account, 2));
                        account.findViewById(R.id.accountPairButton).setOnClickListener(new MenuClickListener(activity, 21));
                        account.findViewById(R.id.accountPairCancelButton).setOnClickListener(new MenuClickListener(activity, 22));
                        account.findViewById(R.id.accountPairOpenButton).setOnClickListener(new MenuClickListener(activity, 23));
                        account.findViewById(R.id.accountSyncButton).setOnClickListener(new MenuClickListener(activity, 24));
                        account.findViewById(R.id.accountWebsiteButton).setOnClickListener(new MenuClickListener(activity, 25));
                        account.findViewById(R.id.accountLogoutButton).setOnClickListener(new MenuClickListener(activity, 26));
                        // bindAccountPanel runs after every listener is attached, as the last step
                        // of building the screen.
                        activity.bindAccountPanel(account);
                    }
                }
            }
            case 2 -> {
                MainActivity activity = (MainActivity) target;
                View account = (View) payload;

                // With a pending second factor, the create button signs out and rebinds the panel
                // instead of opening the account creation page.
                if (activity.apiClient.hasPendingFactor()) {
                    activity.apiClient.signOut();
                    activity.bindAccountPanel(account);
                } else {
                    activity.openUrl("https://listen.rowantunes.example/account/create.php");
                }
            }
            case 3 -> {
                MainActivity activity = (MainActivity) target;
                EditText nameInput = (EditText) payload;
                ArrayList<LocalPlaylist> playlists = activity.playlists;
                // The name is trimmed before both checks, so whitespace alone counts as empty. For
                // example, "  chill " is rejected when a playlist named "Chill" exists, because
                // the comparison ignores case, and the return skips creation.
                String name = nameInput.getText().toString().trim();

                if (name.isEmpty()) {
                    Toast.makeText(activity, "Enter a playlist name", Toast.LENGTH_SHORT).show();
                } else {
                    for (LocalPlaylist playlist : playlists) {
                        if (playlist.name.equalsIgnoreCase(name)) {
                            Toast.makeText(activity, "That playlist already exists", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    LocalPlaylist playlist = new LocalPlaylist(name);
                    playlists.add(playlist);
                    // The list is saved on the phone before runAccountTask starts with the
                    // not-synced message. The input is cleared and the list re-rendered only after
                    // both steps.
                    activity.savePlaylists();
                    activity.runAccountTask("Playlist saved on this phone but not synced.", new SaveCallback(activity, playlist, 3));
                    nameInput.setText("");
                    activity.renderPlaylists();
                }
            }
            case 4 -> {

                TrackPlayListener listener = (TrackPlayListener) target;
                Track track = (Track) payload;

                // A null listener makes the click a no-op.
                if (listener != null) {
                    listener.onPlay(track);
                }
            }

            // Unlike action 4, the target is called without a null check, so it must be non-null.
            case 5 ->
                    ((TrackRemoveListener) target).onRemove((Track) payload);

            // The add-tracks screen's Share button: target is the activity, payload the row's track.
            case 6 ->
                    MenuClickListener.shareTrack((MainActivity) target, (Track) payload);

            // Every action code outside 0 to 6 lands here. The payload's click runs before
            // bar.a(1).
            default -> {
                x4.j bar = (x4.l_2) target;
                ((View.OnClickListener) payload).onClick(view);
                bar.a(1);
            }
        }
    }
}
