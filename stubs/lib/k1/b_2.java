// Stand-in for media3's Log, compile-only support for library internals the app's sources carry.
package k1;

import android.util.Log;

public final class b_2 {
    public static void d(String tag, String message) {
        Log.w(tag, message);
    }

    public static void c(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
