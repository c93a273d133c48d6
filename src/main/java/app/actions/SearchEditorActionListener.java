/*
 * Runs the activity's search on every editor action, whatever the action id or key event, and
 * returns true to mark the action as handled.
 */
package app.actions;

import android.view.KeyEvent;
import android.widget.TextView;

import com.telmerix.radio.MainActivity;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final MainActivity activity;

    public SearchEditorActionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        activity.applySearch();
        return true;
    }
}
