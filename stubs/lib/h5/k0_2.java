// Stand-in for Guava's SettableFuture, compile-only support for library internals the app's sources carry.
package h5;

public class k0_2 extends i {
    /** Completes with the other future's outcome. */
    public void n(d0_2 future) {
        future.a(() -> {
            try {
                l(future.get());
            } catch (Exception e) {
                m(e);
            }
        }, u_2.INSTANCE);
    }
}
