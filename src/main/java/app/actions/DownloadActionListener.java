package app.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.state.DownloadStateMapper;

import c5.w1_2;

import com.telmerix.radio.MainActivity;
import com.telmerix.radio.MontyDownloadService;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public final class DownloadActionListener implements DownloadStatusListener {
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
                String[] sortOptions = MainActivity.SORT_OPTIONS;

                // Here level is the raw value, not the mapped state. Level 4 asks before removing
                // the offline copy; any other level only refreshes the offline button.
                if (level != 4) {
                    activity.updateOfflineButton(track);
                } else {
                    new AlertDialog.Builder(activity).setTitle("Remove offline copy?").setMessage("The track will remain in Rowan Tunes and can still be streamed online.").setNegativeButton("Cancel", null).setPositiveButton("Remove", new DialogClickListener(activity, track, 1)).show();
                }
            }

            default -> {
                String[] sortOptions = MainActivity.SORT_OPTIONS;
                switch (DownloadStateMapper.ordinal(level)) {
                    case 1, 2 -> Toast.makeText(activity, "This track is already being saved offline", Toast.LENGTH_SHORT).show();
                    case 3 -> {
                        // Already saved offline: nothing to do.
                    }
                    case 5 -> Toast.makeText(activity, "Offline copy is being removed", Toast.LENGTH_SHORT).show();
                    // Not saved or failed: a new download starts, but only when online.
                    default -> {

                        if (!activity.isOnline()) {
                            Toast.makeText(activity, "Connect to the internet to save this track offline", Toast.LENGTH_LONG).show();
                            return;
                        }

                        ExecutorService executor = DownloadManager.executor;
                        if (track != null) {
                            String id = DownloadManager.orEmpty(track.id);
                            String url = DownloadManager.orEmpty(track.audioUrl);
                            // A null track, empty id or empty URL falls through to the "cannot be
                            // saved" toast.
                            if (!id.isEmpty() && !url.isEmpty()) {
                                // Any stored status for this id is dropped so tracking starts
                                // fresh for the new request.
                                DownloadManager.statuses.remove(id);
                                Uri uri = Uri.parse(url);
                                String type = h1.t0_2.k("audio/mpeg");
                                c5.k0_2 iterator = c5.m0_2.k;
                                w1_2 keys = w1_2.n;
                                x1.l_2 request = new x1.l_2(id, uri, type, keys, null, null, null, null, null);
                                Context context = activity.getApplicationContext();
                                HashMap helpers = x1.n_2.p;
                                // This is a Media3 add-download intent. stop_reason 0 means no
                                // stop reason, so the download can run at once. foreground true
                                // matches startForegroundService below.
                                Intent intent = new Intent(context, MontyDownloadService.class).setAction("androidx.media3.exoplayer.downloadService.action.ADD_DOWNLOAD").putExtra("foreground", true).putExtra("download_request", request).putExtra("stop_reason", 0);
                                String platformInfo = k1.o0_2.a;
                                context.startForegroundService(intent);
                                DownloadManager.startTracking(activity, track);

                                // The button shows a starting state and stops taking taps.
                                TextView offlineBtn = activity.offlineButton;
                                if (offlineBtn != null) {
                                    offlineBtn.setText("⏳ STARTING DOWNLOAD…");
                                    activity.offlineButton.setClickable(false);
                                }

                                // The remove section is hidden while the new download starts.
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
