// Stand-in for the value function of Guava's Maps.transformEntries, compile-only support for library internals the app's sources carry.
package c5;

import com.google.common.base.Function;

public class o1_2 implements Function<Object, Object> {
    public final p1_2 transformer;
    public final Object key;
    public final int kind;

    public o1_2(p1_2 transformer, Object key, int kind) {
        this.transformer = transformer;
        this.key = key;
        this.kind = kind;
    }

    @Override
    public Object apply(Object value) {
        return transformer.j(key, value);
    }
}
