// Stand-in for ConstraintSet.Constraint, compile-only support for library internals the app's sources carry.
package constraint;

import android.content.Context;
import android.util.AttributeSet;
import java.util.HashMap;

public final class ConstraintEntry {
    public int viewId;
    public final Part layout = new Part();
    public final Part motion = new Part();
    public final Part propertySet = new Part();
    public final Part transform = new Part();
    public final HashMap<String, String> customAttributes = new HashMap<>();

    /** One group of a constraint's attributes, kept by name. */
    public static final class Part {
        public boolean isGuideline;
        public int helperType;
        public final HashMap<String, String> values = new HashMap<>();

        public void fillFromAttributes(Context context, AttributeSet attrs) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                values.put(attrs.getAttributeName(i), attrs.getAttributeValue(i));
            }
        }
    }
}
