// Stand-in for media3's MediaNotificationManager, compile-only support for library internals the app's sources carry.
package app.media.codec;

import java.util.concurrent.Executor;

public class p1_2 {
    /** The main executor, and the service. */
    public Executor n;
    public c3_2 j;

    /** Whether the session's notification must keep the service in the foreground. */
    public boolean e(w1_2 session) {
        return session.playing;
    }
}
