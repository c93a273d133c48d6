// Stand-in for Guava's ImmutableList.Builder, compile-only support for library internals the app's sources carry.
package c5;

public class j0_2 {
    public final w1_2 items = new w1_2();

    public j0_2 c(Object element) {
        items.add(element);
        return this;
    }

    public w1_2 f() {
        return (w1_2) m0_2.j(items);
    }
}
