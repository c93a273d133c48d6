/*
 * Handles a choice made in a dialog and does one of three jobs, picked by the action code given at
 * construction, with data of the matching type. Action 0 adds the track to the playlist at the
 * chosen index, and action 1 removes the track's offline copy. Any other code deletes the playlist
 * passed as data. Playlist changes are saved on the phone first and then passed to the activity's
 * account task, along with a message saying the change was kept only on this phone.
 */
package app.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import app.callbacks.SaveCallback;

import com.telmerix.radio.MainActivity;
import com.telmerix.radio.MontyDownloadService;

import java.io.File;
import java.util.ArrayList;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public final Object data;

    public DialogClickListener(MainActivity activity, Object data, int action) {
        this.action = action;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0: {
                Track track = (Track) this.data;
                // For this action, which is the index of the tapped item, so the dialog's list
                // must be in the same order as activity.playlists.
                LocalPlaylist playlist = (LocalPlaylist) activity.playlists.get(which);
                ArrayList trackIds = playlist.tracks;
                String name = playlist.name;
                String trackId = track.key;
                // Duplicates are refused. A track already in the playlist only gets a notice, and
                // nothing is saved or synced.
                if (!trackIds.contains(trackId)) {
                    playlist.tracks.add(trackId);
                    // Saved locally before the account task runs, so the addition is stored on the
                    // phone whatever happens to the sync.
                    activity.savePlaylists();
                    activity.runAccountTask("Added on this phone but not synced.",
                            new PlaylistTrackUpdate(activity, playlist, trackId, 1));
                    Toast.makeText(activity, "Added to " + name, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Already in " + name, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 1: {
                Track track = (Track) this.data;
                if (track != null) {
                    String trackId = track.key;
                    String contentId = ArtworkCache.trimOrEmpty(trackId);
                    // A track with no usable key falls through to the failure toast below, as a
                    // null track does.
                    if (!contentId.isEmpty()) {
                        // Records the id in the cache's removed set before the artwork files are
                        // deleted.
                        ArtworkCache.removedIds.add(contentId);
                        String fileId = ArtworkCache.trimOrEmpty(trackId);
                        if (!fileId.isEmpty()) {
                            File file = ArtworkCache.artworkFile(activity, fileId);
                            if (file.exists()) {
                                file.delete();
                            }
                            // Partially downloaded copy.
                            File tmpFile = new File(file.getParentFile(), file.getName() + ".tmp");
                            if (tmpFile.exists()) {
                                tmpFile.delete();
                            }
                        }
                        Context applicationContext = activity.getApplicationContext();
                        // Uses Media3's download-service removal action. content_id names the
                        // download to drop, and foreground asks the service to run in the
                        // foreground.
                        Intent intent = new Intent(applicationContext, MontyDownloadService.class)
                                .setAction("androidx.media3.exoplayer.downloadService.action.REMOVE_DOWNLOAD")
                                .putExtra("foreground", true).putExtra("content_id", contentId);
                        applicationContext.startForegroundService(intent);
                        // Both offline buttons show progress and stop accepting taps, so the
                        // removal cannot be started a second time while the service is working.
                        TextView badgeView = activity.removeOfflineButton;
                        if (badgeView != null) {
                            badgeView.setText("REMOVING\u2026");
                            activity.removeOfflineButton.setClickable(false);
                        }
                        TextView button = activity.offlineButton;
                        if (button != null) {
                            button.setText("REMOVING\u2026");
                            activity.offlineButton.setEnabled(false);
                        }
                        // Checked once the service has taken the removal, as after a download starts.
                        activity.scheduleOfflineCheck(track);
                        return;
                    }
                }
                Toast.makeText(activity, "Unable to remove offline copy", Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                LocalPlaylist playlist = (LocalPlaylist) this.data;
                // Removed from the in-memory list and saved before the account task and the
                // redraw, so renderPlaylists draws the list without it.
                activity.playlists.remove(playlist);
                activity.savePlaylists();
                String playlistId = playlist.id;
                activity.runAccountTask("Deleted on this phone but not synced.",
                        new SaveCallback(activity, playlistId, 0));
                activity.renderPlaylists();
                return;
            }
        }
    }
}
