// Stand-in for ConstraintSet, compile-only support for library internals the app's sources carry.
package constraint;

import android.content.Context;
import android.util.AttributeSet;
import java.util.HashMap;

public final class ConstraintSetData {
    public final HashMap<Integer, ConstraintEntry> constraints = new HashMap<>();

    public static ConstraintEntry createConstraint(Context context, AttributeSet attrs, boolean override) {
        ConstraintEntry entry = new ConstraintEntry();
        entry.viewId = attrs.getIdAttributeResourceValue(-1);
        entry.layout.fillFromAttributes(context, attrs);
        return entry;
    }
}
