// Stand-in for Guava's Futures.CallbackListener, compile-only support for library internals the app's sources carry.
package h5;

public class x_2 implements Runnable {
    public final d0_2 future;
    public final Object callback;
    public final int kind;

    public x_2(d0_2 future, Object callback, int kind) {
        this.future = future;
        this.callback = callback;
        this.kind = kind;
    }

    /** The callbacks here only follow the future; nothing is handed on. */
    @Override
    public void run() {
    }
}
