package app.actions;

import android.content.Context;

/**
 * Height follows the width alone, so any height constraint from the layout is ignored.
 */
public final class SquareImageView extends m.y_2 {
    // Uses the width for both dimensions so the image stays square.
    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, widthSpec);
    }

    public SquareImageView(Context context) {
        super(context);
    }
}
