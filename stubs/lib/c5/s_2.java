// Stand-in for Guava's Lists, compile-only support for library internals the app's sources carry.
package c5;

import com.google.common.collect.Lists;
import java.util.List;

public final class s_2 {
    public static List v(o1_2 function, List list) {
        return Lists.transform(list, function);
    }
}
