// Stand-in for Guava's ImmutableList, compile-only support for library internals the app's sources carry.
package c5;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class m0_2 extends ArrayList<Object> {
    public static j0_2 i() {
        return new j0_2();
    }

    public static m0_2 n(Object element) {
        return i().c(element).f();
    }

    public static m0_2 j(Collection elements) {
        w1_2 list = new w1_2();
        list.addAll(elements);
        return list;
    }

    public Iterator<Object> g_4() {
        return iterator();
    }
}
