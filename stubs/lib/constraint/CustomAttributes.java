// Stand-in for ConstraintAttribute's XML parsing, compile-only support for library internals the app's sources carry.
package constraint;

import android.content.Context;
import java.util.HashMap;
import org.xmlpull.v1.XmlPullParser;

public final class CustomAttributes {
    /** Reads one custom attribute tag: its attributeName and the value given beside it. */
    public static void parse(Context context, XmlPullParser parser, HashMap<String, String> into) {
        String name = null;
        String value = null;
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            if ("attributeName".equals(parser.getAttributeName(i))) {
                name = parser.getAttributeValue(i);
            } else {
                value = parser.getAttributeValue(i);
            }
        }
        if (name != null) {
            into.put(name, value);
        }
    }
}
