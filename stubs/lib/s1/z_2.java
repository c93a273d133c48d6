// Stand-in for media3's DefaultAudioSink shared release executor, compile-only support for library internals the app's sources carry.
package s1;

import java.util.concurrent.ExecutorService;

public final class z_2 {
    /** Lock, shared executor and its user count. */
    public static final Object q = new Object();
    public static ExecutorService r;
    public static int s;
}
