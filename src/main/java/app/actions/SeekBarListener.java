/*
 * Serves two seek bars by mode. In mode 0, dragging shows the dragged position as elapsed time,
 * the activity's seeking flag is set for the length of the drag, and the player seeks when the
 * touch ends. In mode 1, each move sets the player volume at once. Changes not made by the user
 * are ignored in both modes.
 */
package app.actions;

import android.widget.SeekBar;

import com.telmerix.radio.MainActivity;

import androidx.media3.session.MediaController;

public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode; // 0 = seek, 1 = volume
    public final MainActivity activity;
    

    public SeekBarListener(MainActivity a, int mode) {
        this.mode = mode;
        activity = a;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0: {
                if (!fromUser) return;
                
                MainActivity a = activity;
                // Only the label changes while dragging, and not at all when durationView is null;
                // the actual seek waits for onStopTrackingTouch.
                if (a.durationView == null) return;
                a.elapsedView.setText(MainActivity.formatTime(progress));
                break;
            }
            
            default: {
                if (!fromUser) return;
                PlaybackController t = activity.playbackController;
                if (t == null) return;
                // Progress is clamped to 0–100 and stored on the controller even when no player is
                // ready, then scaled to the 0.0–1.0 range that setVolume takes, so 40 becomes 0.4.
                int percent = Math.max(0, Math.min(100, progress));
                t.volume = percent;
                MediaController p = t.player;
                if (p == null || t.released) return;
                p.setVolume(percent / 100.0F);
                break;
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        if (mode == 0) activity.seeking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        if (mode == 0) {
            MainActivity a = activity;
            a.seeking = false;
            PlaybackController t = a.playbackController;
            if (t == null) return;
            // The progress goes to seekTo, which takes milliseconds, so the bar counts in
            // milliseconds; a negative value is raised to 0.
            long position = seekBar.getProgress();
            if (t.released) return;
            MediaController p = t.player;
            if (p == null) return;
            p.seekTo(Math.max(0L, position));
            t.updateProgress();
        }
    }
}
