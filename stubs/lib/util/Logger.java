// Stand-in for media3's Log, compile-only support for library internals the app's sources carry.
package util;

import android.util.Log;

public final class Logger {
    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
