// Stand-in for the value function of Guava's Maps.transformEntries, compile-only support for library internals the app's sources carry.
package c5;

import com.google.common.base.Function;
import com.google.common.collect.Maps;

public class o1_2 implements Function<Object, Object> {
    public final Maps.EntryTransformer transformer;
    public final Object key;
    public final int kind;

    public o1_2(Maps.EntryTransformer transformer, Object key, int kind) {
        this.transformer = transformer;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        return transformer.transformEntry(key, value);
    }
}
