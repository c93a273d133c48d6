// Stand-in for the entry Guava's Maps.transformEntry builds, compile-only support for library internals the app's sources carry.
package c5;

import java.util.Map;

public class j1_2 {
    public final Map.Entry entry;
    public final Object transformer;

    public j1_2(Map.Entry entry, Object transformer) {
        this.entry = entry;
        this.transformer = transformer;
    }
}
