/*
 * Renders one download level onto the offline save button for the now-playing track, together with
 * its progress view and remove button. An update is applied only while this binder's button is
 * still the activity's offlineButton and the controller's current track has the bound id, so
 * callbacks for a replaced button or another track change nothing. The level is mapped through
 * DownloadStateMapper.ordinal, and each state sets the button text and whether it accepts taps.
 * The queued, downloading and removing states also call scheduleOfflineCheck again, so checks
 * continue while the state is still changing.
 */
package app.actions;

import android.view.View;
import android.widget.Button;

import app.state.DownloadStateMapper;

import com.telmerix.radio.MainActivity;

import java.util.Locale;

public final class DownloadButtonBinder implements LevelListener {
    public final MainActivity activity;
    public final Button button;
    public final String trackId;
    public final View progressView;
    public final Button removeButton;
    public final Track track;

    public DownloadButtonBinder(MainActivity activity, Button button, String trackId, View progressView, Button removeButton, Track track) {
        this.activity = activity;
        this.button = button;
        this.trackId = trackId;
        this.progressView = progressView;
        this.removeButton = removeButton;
        this.track = track;
    }

    @Override
    public final void onLevelChanged(int level, float percentDownloaded) {
        if (activity.offlineButton == button) {
            PlaybackController controller = activity.playbackController;
            Track currentTrack = null;
            if (controller != null) {
                controller.syncCurrentTrack();
                currentTrack = controller.currentTrack;
            }
            // The current track is synced before its key is compared, and a null trackId never
            // matches.
            if (currentTrack != null && trackId != null && trackId.equals(currentTrack.key)) {
                int downloadState = DownloadStateMapper.ordinal(level);
                View progress = progressView;
                Track controllerTrack = this.track;

                if (downloadState == 1) {
                    button.setText("⏳ QUEUED…");
                    // In every state the button stays enabled at full alpha, so only clickable
                    // changes. It is false while queued, downloading, saved or removing, and true
                    // for retry and save.
                    button.setEnabled(true);
                    button.setClickable(false);
                    button.setAlpha(1.0f);
                    if (progress != null) {
                        // The progress view is made visible only in the saved state.
                        progress.setVisibility(View.GONE);
                    }
                    // Rescheduled with the bound track, not the controller's current one.
                    activity.scheduleOfflineCheck(controllerTrack);
                } else if (downloadState == 2) {
                    if (percentDownloaded > 0.0f) {
                        // %.0f rounds to a whole number and %% prints a literal percent sign, so
                        // 42.6 shows as "⏳ DOWNLOADING 43%". Zero or negative progress shows the
                        // ellipsis text instead.
                        button.setText(String.format(Locale.getDefault(), "⏳ DOWNLOADING %.0f%%", percentDownloaded));
                    } else {
                        button.setText("⏳ DOWNLOADING…");
                    }
                    button.setEnabled(true);
                    button.setClickable(false);
                    button.setAlpha(1.0f);
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                    activity.scheduleOfflineCheck(controllerTrack);
                } else if (downloadState == 3) {
                    // No recheck is scheduled once saved, and the remove button is relabelled and
                    // enabled.
                    button.setText("✓ SAVED OFFLINE");
                    button.setEnabled(true);
                    button.setClickable(false);
                    button.setAlpha(1.0f);
                    if (progress != null) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    Button removeBtn = removeButton;
                    if (removeBtn != null) {
                        removeBtn.setText("REMOVE OFFLINE");
                        removeBtn.setEnabled(true);
                    }
                } else if (downloadState == 5) {
                    button.setText("REMOVING…");
                    button.setEnabled(true);
                    button.setClickable(false);
                    button.setAlpha(1.0f);
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                    activity.scheduleOfflineCheck(controllerTrack);
                } else if (downloadState == 4) {
                    // The failed state leaves the button tappable for a retry, and no recheck is
                    // scheduled.
                    button.setText("↻ RETRY SAVE OFFLINE");
                    button.setEnabled(true);
                    button.setClickable(true);
                    button.setAlpha(1.0f);
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                } else {
                    // Any other mapped state, such as 0, shows the save label and also re-enables
                    // the remove button.
                    button.setText("↓  SAVE OFFLINE");
                    button.setEnabled(true);
                    button.setClickable(true);
                    button.setAlpha(1.0f);
                    if (progress != null) {
                        progress.setVisibility(View.GONE);
                    }
                    if (removeButton != null) {
                        removeButton.setText("REMOVE OFFLINE");
                        removeButton.setEnabled(true);
                    }
                }
            }
        }
    }
}
