// Stand-in for Guava's Futures.CallbackListener, compile-only support for library internals the app's sources carry.
package h5;

import com.google.common.util.concurrent.ListenableFuture;

public class x_2 implements Runnable {
    public final ListenableFuture future;
    public final Object callback;
    public final int kind;

    public x_2(ListenableFuture future, Object callback, int kind) {
        this.future = future;
        this.callback = callback;
        this.kind = kind;
    }

    /** The callbacks here only follow the future; nothing is handed on. */
    @Override
    public void run() {
    }
}
