/*
 * Reacts to each text change by calling a target chosen by mode: 0 applies the activity's search,
 * 1 reruns a PlaylistFilter, and any other value runs a BackgroundTask. The target is cast on
 * every call, so it must match the mode or the cast throws.
 */
package app.actions;

import android.text.Editable;
import android.text.TextWatcher;

import com.telmerix.radio.MainActivity;

public final class TextWatcherListener implements TextWatcher {
    public final int mode; // 0 = search, 1 = filter update, 2 = background task
    public final Object target;
    
    public TextWatcherListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (mode) {
            case 0: {
                ((MainActivity) target).applySearch();
                break;
            }
            
            case 1:
                ((PlaylistFilter) target).run();
                break;
            
            default:
                ((BackgroundTask) target).run();
                break;
        }
    }

    /**
     * The before and after callbacks do nothing; only onTextChanged acts.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
