// Stand-in for AndroidX's CallbackToFutureAdapter.Completer, compile-only support for library internals the app's sources carry.
package r;

public class n_2 {
    public final h5.k0_2 future = new h5.k0_2();

    public boolean k(Object value) {
        return future.l(value);
    }

    public boolean i(Throwable failure) {
        return future.m(failure);
    }
}
