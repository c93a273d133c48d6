// Stand-in for androidx.collection's SimpleArrayMap (RecyclerView's record map), compile-only support for library internals the app's sources carry.
package collection;

import androidx.collection.SimpleArrayMap;

public class IndexedMap extends SimpleArrayMap<Object, Object> {
    public IndexedMap(int capacity) {
        super(capacity);
    }
}
