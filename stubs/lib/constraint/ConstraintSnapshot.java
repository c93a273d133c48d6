// Stand-in for ConstraintLayout's ConstraintSet, compile-only support for library internals the app's sources carry.
package constraint;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

public class ConstraintSnapshot extends ConstraintSet {
    /** Takes the constraints of every child of the layout. */
    public void capture(ConstraintLayout layout) {
        clone(layout);
    }
}
