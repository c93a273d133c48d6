/*
 * Reacts to a track's download level in one of two ways, chosen by actionId. Code 0 backs removal:
 * a level of 4 opens a confirmation dialog whose Remove button hands the track to
 * DialogClickListener, and any other level just refreshes the offline buttons. Any other code
 * backs saving: the level is mapped through DownloadStateMapper.ordinal, and states that are in
 * progress or being removed only show a toast. An absent or fresh download instead starts a
 * download service job in the foreground and switches the offline UI to a starting state.
 */
package app.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.state.DownloadStateMapper;

import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.offline.DownloadRequest;

import com.telmerix.radio.MainActivity;
import com.telmerix.radio.MontyDownloadService;

import java.util.concurrent.ExecutorService;

public final class DownloadActionListener implements LevelListener {
    public final int actionId;
    public final MainActivity activity;
    public final Track track;

    public DownloadActionListener(MainActivity activity, Track track, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.track = track;
    }

    @Override
    public final void onLevelChanged(int level, float percentDownloaded) {
        Track track = this.track;
        MainActivity activity = this.activity;

        switch (actionId) {
            case 0 -> {

                // The raw level is compared here, unlike the default branch, which maps it through
                // DownloadStateMapper first.
                if (level != 4) {
                    activity.updateOfflineButtons(track);
                } else {
                    // Cancel has no listener, so it only dismisses the dialog; Remove passes the
                    // track to DialogClickListener with code 1.
                    new AlertDialog.Builder(activity).setTitle("Remove offline copy?").setMessage("The track will remain in Rowan Tunes and can still be streamed online.").setNegativeButton("Cancel", null).setPositiveButton("Remove", new DialogClickListener(activity, track, 1)).show();
                }
            }

            default -> {
                // Mapped states 1, 2 and 5 only toast and 3 does nothing. Every other value, 4
                // included, falls through to starting the download.
                switch (DownloadStateMapper.ordinal(level)) {
                    case 1, 2 -> Toast.makeText(activity, "This track is already being saved offline", Toast.LENGTH_SHORT).show();
                    case 3 -> {
                        // Already saved offline: nothing to do.
                    }
                    case 5 -> Toast.makeText(activity, "Offline copy is being removed", Toast.LENGTH_SHORT).show();
                    default -> {

                        // The online check comes first, so an offline tap gets this toast even for
                        // a track that could not be saved anyway.
                        if (!activity.isOnline()) {
                            Toast.makeText(activity, "Connect to the internet to save this track offline", Toast.LENGTH_LONG).show();
                            return;
                        }

                        ExecutorService executor = ArtworkCache.loadExecutor;
                        if (track != null) {
                            String id = ArtworkCache.trimOrEmpty(track.key);
                            String url = ArtworkCache.trimOrEmpty(track.streamUrl);
                            // Both key and stream URL must be non-blank after trimming. A null
                            // track or a blank value skips to the cannot-save toast.
                            if (!id.isEmpty() && !url.isEmpty()) {
                                // Any stored request for this id is dropped so tracking starts
                                // fresh for the new request.
                                ArtworkCache.requestedDownloads.remove(id);
                                Uri uri = Uri.parse(url);
                                String type = MimeTypes.normalizeMimeType("audio/mpeg");
                                DownloadRequest request = new DownloadRequest.Builder(id, uri).setMimeType(type).build();
                                Context context = activity.getApplicationContext();
                                // The intent uses the ADD_DOWNLOAD action and carries the request,
                                // foreground set to true and stop reason 0. It is started as a
                                // foreground service from the application context.
                                Intent intent = new Intent(context, MontyDownloadService.class).setAction("androidx.media3.exoplayer.downloadService.action.ADD_DOWNLOAD").putExtra("foreground", true).putExtra("download_request", request).putExtra("stop_reason", 0);
                                context.startForegroundService(intent);
                                ArtworkCache.startTracking(activity, track);

                                TextView offlineBtn = activity.offlineButton;
                                if (offlineBtn != null) {
                                    // The button is made unclickable so it cannot start a second
                                    // request until a later refresh resets it. The return after
                                    // scheduleOfflineCheck skips the failure toast.
                                    offlineBtn.setText("⏳ STARTING DOWNLOAD…");
                                    activity.offlineButton.setClickable(false);
                                }

                                View removeSection = activity.removeOfflineSection;
                                if (removeSection != null) {
                                    removeSection.setVisibility(View.GONE);
                                }

                                activity.scheduleOfflineCheck(track);
                                return;
                            }
                        }

                        Toast.makeText(activity, "This track cannot be saved offline", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
