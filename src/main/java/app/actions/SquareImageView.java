package app.actions;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Height follows the width alone, so any height constraint from the layout is ignored.
 */
public final class SquareImageView extends AppCompatImageView {
    // Uses the width for both dimensions so the image stays square.
    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, widthSpec);
    }

    public SquareImageView(Context context) {
        super(context);
    }
}
