/*
 * Cycles the activity's sortIndex through 0 to 3, wrapping 3 back to 0, labels the button from
 * SORT_OPTIONS with a trailing arrow, and reruns the playlist filter so the list is re-sorted
 * immediately.
 */
package app.actions;

import android.view.View;
import android.widget.Button;

import com.telmerix.radio.MainActivity;

public final class SortModeClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Button sortButton;
    public final PlaylistFilter filter;

    public SortModeClickListener(MainActivity activity, Button sortButton, PlaylistFilter filter) {
        this.activity = activity;
        this.sortButton = sortButton;
        this.filter = filter;
    }

    @Override
    public final void onClick(View view) {
        this.activity.sortIndex = (this.activity.sortIndex + 1) % 4;
        this.sortButton.setText(MainActivity.SORT_OPTIONS[this.activity.sortIndex] + "  ▾");
        this.filter.run();
    }
}
