// Stand-in for Guava's SettableFuture, compile-only support for library internals the app's sources carry.
package h5;

import com.google.common.util.concurrent.ListenableFuture;

public class k0_2 extends i {
    /** Completes with the other future's outcome. */
    public void n(ListenableFuture future) {
        future.addListener(() -> {
            try {
                l(future.get());
            } catch (Exception e) {
                m(e);
            }
        }, u_2.INSTANCE);
    }
}
