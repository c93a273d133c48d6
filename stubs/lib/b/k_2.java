// Stand-in for a media3 session task with its captured values, compile-only support for library internals the app's sources carry.
package b;

public class k_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final int kind;

    public k_2(Object a, Object b, int kind) {
        this.a = a;
        this.b = b;
        this.kind = kind;
    }

    /** Runs the captured task, where one is captured. */
    @Override
    public void run() {
        if (b instanceof Runnable) {
            ((Runnable) b).run();
        }
    }
}
