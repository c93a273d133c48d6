// Stand-in for media3's Assertions with Guava's Futures.transform, compile-only support for library internals the app's sources carry.
package support;

import com.google.common.base.Function;
import concurrent.PendingResult;
import java.util.concurrent.Executor;

public final class Checks {
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        Utils.checkState(expression);
    }

    public static PendingResult transform(PendingResult input, Function function, Executor executor) {
        return Utils.transform(input, function, executor);
    }
}
