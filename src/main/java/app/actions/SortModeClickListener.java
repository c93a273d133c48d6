package app.actions;

import android.view.View;
import android.widget.Button;

import com.telmerix.radio.MainActivity;

public final class SortModeClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Button sortButton;
    public final PlaylistFilter filter;

    public SortModeClickListener(MainActivity mainActivity, Button button, PlaylistFilter playlistFilter) {
        this.activity = mainActivity;
        this.sortButton = button;
        this.filter = playlistFilter;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        Button button = this.sortButton;
        PlaylistFilter playlistFilter = this.filter;
        // Cycles 0→1→2→3→0. The modulus must match the length of SORT_OPTIONS and the cases
        // handled in PlaylistFilter.
        mainActivity.sortIndex = (mainActivity.sortIndex + 1) % 4;
        button.setText(MainActivity.SORT_OPTIONS[mainActivity.sortIndex] + "  ▾");
        // Re-runs the filter so the list is sorted again immediately with the new index.
        playlistFilter.run();
    }
}
