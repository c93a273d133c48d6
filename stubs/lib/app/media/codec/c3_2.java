// Stand-in for media3's MediaSessionService, compile-only support for library internals the app's sources carry.
package app.media.codec;

import android.os.Handler;

public class c3_2 {
    /** The main-thread handler. */
    public Handler l;
    /** The sessions, and whether each keeps the service in the foreground. */
    public final java.util.HashMap<w1_2, Boolean> sessions = new java.util.HashMap<>();

    /** Updates the session's notification. */
    public void l(w1_2 session, boolean startInForegroundRequired) {
        sessions.put(session, startInForegroundRequired);
    }

    public void m(w1_2 session) {
        sessions.remove(session);
    }
}
