// Stand-in for the result function of media3's bitmap loaders, compile-only support for library internals the app's sources carry.
package callbacks;

import com.google.common.base.Function;

public final class ResultMapper implements Function<Object, Object> {
    public final int kind;
    public final Object owner;

    public ResultMapper(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    /** Hands the loaded result on as it is. */
    @Override
    public Object apply(Object result) {
        return result;
    }
}
