// Stand-in for Guava's ListenableFuture, compile-only support for library internals the app's sources carry.
package h5;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface d0_2 extends Future<Object> {
    /** Runs the listener on the executor once the future is done. */
    void a(Runnable listener, Executor executor);
}
