// Stand-in for a media3 task posted to a handler, compile-only support for library internals the app's sources carry.
package androidx.lifecycle;

public final class y_2 implements Runnable {
    public final int kind;
    public final Object target;

    public y_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** Kind 20 reports a refused foreground start to the service; the stand-in service keeps no such state. */
    @Override
    public void run() {
    }
}
