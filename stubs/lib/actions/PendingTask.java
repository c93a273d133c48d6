// Stand-in for a media3 session task posted to the session's handler, compile-only support for library internals the app's sources carry.
package actions;

public final class PendingTask implements Runnable {
    public final Object a, b, c;
    public final int kind;

    public PendingTask(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 7 runs the chain it wraps; the other kinds only carry their values.
        if (kind == 7) ((Runnable) b).run();
    }
}
