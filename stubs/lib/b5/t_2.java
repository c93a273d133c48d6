// Stand-in for Guava's ImmutableMap.Builder, compile-only support for library internals the app's sources carry.
package b5;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class t_2 {
    final LinkedHashMap map;

    public t_2(int expectedSize) {
        map = new LinkedHashMap(expectedSize);
    }

    public t_2 n(Object key, Object value) {
        map.put(key, value);
        return this;
    }

    public Map b(boolean throwOnDuplicateKey) {
        return Collections.unmodifiableMap(new LinkedHashMap(map));
    }
}
