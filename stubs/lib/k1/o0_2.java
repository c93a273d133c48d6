// Stand-in for media3's Util, compile-only support for library internals the app's sources carry.
package k1;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public final class o0_2 {
    public static final String a = Build.DEVICE;

    /** Runs the task at once on the handler's thread, else posts it there. */
    public static boolean L(Handler handler, Runnable task) {
        if (handler.getLooper() == Looper.myLooper()) {
            task.run();
            return true;
        }
        return handler.post(task);
    }

    /** Division rounded up. */
    public static int e(int numerator, int denominator) {
        return (numerator + denominator - 1) / denominator;
    }

    /** The value clamped into min..max. */
    public static long i(long value, long min, long max) {
        return Math.max(min, Math.min(value, max));
    }
}
