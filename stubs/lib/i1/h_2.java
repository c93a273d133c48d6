// Stand-in for Guava's Futures and Preconditions and EmojiCompat's font-provider lookup, compile-only support for library internals the app's sources carry.
package i1;

import android.content.Context;
import com.google.common.util.concurrent.ListenableFuture;
import h5.k0_2;
import java.util.concurrent.ExecutionException;

public final class h_2 {
    /** The value of a future that is done, waiting through interrupts. */
    public static Object M(ListenableFuture future) throws ExecutionException {
        if (!future.isDone()) {
            throw new IllegalStateException("Future was expected to be done: " + future);
        }
        while (true) {
            try {
                return future.get();
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** A future already done with the value. */
    public static ListenableFuture U(Object value) {
        k0_2 future = new k0_2();
        future.l(value);
        return future;
    }

    /** The downloadable-font config, null when no font provider is installed (none is here). */
    public static u3.y_2 B(Context context) {
        return null;
    }

    public static void r(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
