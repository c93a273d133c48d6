package layout;

import android.view.View;

import app.actions.ActivityTask;

import com.telmerix.radio.MainActivity;

/**
 * Kind 1 watches the bottom navigation: when its size or position changes, the shown screen's
 * bottom margin follows it.
 */
public final class LayoutChangeHandler implements View.OnLayoutChangeListener {
    public final int kind;
    public final MainActivity activity;

    public LayoutChangeHandler(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (top != oldTop || bottom != oldBottom) {
            // Posted as ActivityTask 7 (updateBottomMargin): a new margin asked for inside this
            // layout pass would wait for the next one.
            v.post(new ActivityTask(activity, 7));
        }
    }
}
