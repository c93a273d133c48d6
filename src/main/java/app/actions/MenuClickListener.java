/*
 * Handles clicks for many MainActivity controls, with the action code given at construction
 * choosing the behaviour, so one listener instance serves one code. Playback codes work through
 * playerSession and playbackController. Track codes first call syncCurrentTrack and then read
 * currentTrack. Account codes change pairingState, pairStatus and syncInProgress before redrawing
 * the account panel, and the remaining codes open links, screens or share sheets. Blocking work,
 * such as creating a pairing code, is queued on trackExecutor as ActivityTask 14.
 */
package app.actions;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.media3.common.Player;

import com.telmerix.radio.MainActivity;
import util.MessageFormatter;

public final class MenuClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int action;

    /**
     * action selects the switch branch in onClick; codes without a branch fall to the default,
     * which toggles playback like code 4.
     */
    public MenuClickListener(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // The track branches set this from playbackController.currentTrack after calling
        // syncCurrentTrack, or set it to null when there is no controller.
        Track track;
        switch (action) {
            case 0:
                // Code 0 drives the player session: it does nothing without a session, pauses a
                // session that is playing, and otherwise starts it.
                if (activity.playerSession != null) {
                    if (activity.playerSession.isPlaying()) {
                        activity.playerSession.pause();
                    } else {
                        if (activity.playbackController != null) {
                            if (activity.playbackController.player != null) {
                                // playerPlaying is refreshed from the player only when a player exists.
                                // Without one, its previous value decides whether to pause.
                                activity.playbackController.playerPlaying = activity.playbackController.player.isPlaying();
                            }
                            // If the controller's own player is taken to be playing, it is marked
                            // not playing and paused (unless released) before the session starts.
                            if (activity.playbackController.playerPlaying) {
                                activity.playbackController.playing = false;
                                if (!activity.playbackController.released && activity.playbackController.player != null) {
                                    activity.playbackController.player.pause();
                                }
                            }
                        }
                        // prepare is called only when idle; every other state goes straight to
                        // play.
                        if (activity.playerSession.getPlaybackState() == Player.STATE_IDLE) {
                            activity.playerSession.prepare();
                        }
                        activity.playerSession.play();
                    }
                }
                break;
            case 22:
                // Passing null removes every pending callback and message on mainHandler; then the
                // pairing state and its status text are cleared before the panel is redrawn.
                activity.mainHandler.removeCallbacksAndMessages(null);
                activity.pairingState = null;
                activity.pairStatus = "";
                activity.refreshAccountPanel();
                break;
            case 26:
                // Logging out happens only from the positive button, through
                // ConfirmDialogListener; Cancel just closes the dialog.
                new AlertDialog.Builder(activity).setTitle("Log out?").setMessage("Account playlists and history will disappear from this phone until you sign in again. Your web account data stays safe, and your Local Mode playlists come back.").setNegativeButton("Cancel", null).setPositiveButton("Log out", new ConfirmDialogListener(activity)).show();
                break;
            case 21:
                // Ignored while another account operation runs or a pairing code already exists,
                // so at most one pairing request is started from here at a time.
                if (!activity.syncInProgress && activity.pairingState == null) {
                    activity.syncInProgress = true;
                    activity.pairStatus = "Creating pairing code…";
                    activity.refreshAccountPanel();
                    // ActivityTask 14 requests the pairing code on trackExecutor and posts the
                    // result back with runOnUiThread.
                    activity.trackExecutor.execute(new ActivityTask(activity, 14));
                }
                break;
            case 23:
                // The pairing link opens only while a pairing code exists.
                if (activity.pairingState != null) {
                    activity.openUrl(activity.pairingState.url);
                }
                break;
            case 24:
                // startSync gets true here, while ActivityTask 4 calls it with false after
                // sign-in.
                activity.startSync(true);
                break;
            case 25:
                activity.openUrl("https://listen.lakeview-tunes.example/account/settings.php");
                break;
            case 20:
                activity.applySearch();
                break;
            case 17:
                activity.refreshJustForYou();
                break;
            case 16:
                activity.playRandomTrack();
                break;
            case 27:
                activity.toggleShuffle();
                break;
            case 12:
                // Code 12 opens the playlist dialog even when there is no current track, passing
                // null.
                if (activity.playbackController != null) {
                    activity.playbackController.syncCurrentTrack();
                    track = activity.playbackController.currentTrack;
                } else {
                    track = null;
                }
                activity.showAddToPlaylistDialog(track);
                break;
            // Codes 28 and 15 run the same steps: they refresh the current track and open the
            // now-playing screen only if a track exists.
            case 28:
                if (activity.playbackController != null) {
                    activity.playbackController.syncCurrentTrack();
                    track = activity.playbackController.currentTrack;
                } else {
                    track = null;
                }
                if (track != null) {
                    activity.showNowPlayingScreen(track);
                    break;
                }
                break;
            case 15:
                if (activity.playbackController != null) {
                    activity.playbackController.syncCurrentTrack();
                    track = activity.playbackController.currentTrack;
                } else {
                    track = null;
                }
                if (track != null) {
                    activity.showNowPlayingScreen(track);
                    break;
                }
                break;
            // Code 9 passes DownloadActionListener mode 0 to ArtworkCache.checkSaved and ignores a
            // missing track with no message.
            case 9:
                if (activity.playbackController != null) {
                    activity.playbackController.syncCurrentTrack();
                    track = activity.playbackController.currentTrack;
                } else {
                    track = null;
                }
                if (track != null) {
                    ArtworkCache.checkSaved(activity, track, new DownloadActionListener(activity, track, 0));
                    break;
                }
                break;
            // Code 8 uses DownloadActionListener mode 1 and, unlike code 9, shows a prompt when
            // the controller has no current track; with no controller it does nothing.
            case 8:
                if (activity.playbackController != null) {
                    activity.playbackController.syncCurrentTrack();
                    track = activity.playbackController.currentTrack;
                    if (track == null) {
                        Toast.makeText(activity, "Select a track first", Toast.LENGTH_SHORT).show();
                    } else {
                        ArtworkCache.checkSaved(activity, track, new DownloadActionListener(activity, track, 1));
                    }
                }
                break;
            case 13:
                if (activity.playbackController != null) {
                    activity.playbackController.syncCurrentTrack();
                    track = activity.playbackController.currentTrack;
                } else {
                    track = null;
                }
                if (track != null) {
                    shareTrack(activity, track);
                }
                break;
            case 11:
                if (activity.playbackController != null) {
                    activity.playbackController.syncCurrentTrack();
                    track = activity.playbackController.currentTrack;
                } else {
                    track = null;
                }
                // The page link opens only when pageUrl is non-null and not blank after trimming.
                if (track != null && track.pageUrl != null && !track.pageUrl.trim().isEmpty()) {
                    activity.openUrl(track.pageUrl);
                }
                break;
            // Codes 7 and 27 both toggle shuffle.
            case 7:
                activity.toggleShuffle();
                break;
            // Codes 6 and 1 both skip forward one track, and code 5 skips back with -1.
            case 6:
                activity.skipTrack(1);
                break;
            case 18:
                // A null or blank lastRadioTitle falls back to the station-only message.
                String shareTitle = activity.lastRadioTitle == null ? "" : activity.lastRadioTitle.trim();
                // For example, a title "Night Drive" gives the quoted-title message, while a null
                // title or one of only spaces gives the plain one; both end with the station link.
                String shareText = shareTitle.isEmpty() ? "I'm listening to Lakeview Tunes FM 🎵\nhttps://lakeview-tunes-fm.example" : MessageFormatter.concat("I'm listening to “", shareTitle, "” on Lakeview Tunes FM 🎵\nhttps://lakeview-tunes-fm.example");
                // The text goes out through an ACTION_SEND chooser, so the user picks the app to
                // share with.
                Intent intentSend = new Intent("android.intent.action.SEND");
                intentSend.setType("text/plain");
                intentSend.putExtra("android.intent.extra.TEXT", shareText);
                activity.startActivity(Intent.createChooser(intentSend, "Share Lakeview Tunes FM"));
                break;
            case 1:
                activity.skipTrack(1);
                break;
            case 5:
                activity.skipTrack(-1);
                break;
            case 3:
                activity.showSoundsScreen();
                break;
            case 2:
                activity.showPlaylistsScreen();
                break;
            case 14:
                activity.openUrl("https://lakeview-network.example/privacy-policy/");
                break;
            case 10:
                activity.openUrl("https://lakeview-tunes-fm.example");
                break;
            case 19:
                activity.openUrl("https://lakeview-network.example");
                break;
            case 4:
                // Code 4 toggles the controller's playback, unlike code 0, which drives
                // playerSession.
                if (activity.playbackController != null) {
                    activity.playbackController.togglePlayPause();
                }
                break;
            default:
                if (activity.playbackController != null) {
                    activity.playbackController.togglePlayPause();
                }
                break;
        }
    }

    /** Code 13 and the add-tracks screen's Share button (ActionClickListener 6) share this way. */
    public static void shareTrack(MainActivity activity, Track track) {
        // The share link is built from the key, so key "abc" gives a link ending in "/track/abc/";
        // a null or blank key shows a toast instead.
        if (track.key != null && !track.key.trim().isEmpty()) {
            String shareUrl = MessageFormatter.concat("https://listen.lakeview-tunes.example/track/", track.key, "/");
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            shareIntent.putExtra("android.intent.extra.TEXT", "Right now I'm listening to “" + track.title + "” by Lakeview 🎵\n" + shareUrl);
            activity.startActivity(Intent.createChooser(shareIntent, "Share this Lakeview track"));
        } else {
            Toast.makeText(activity, "Track page unavailable", Toast.LENGTH_SHORT).show();
        }
    }
}
