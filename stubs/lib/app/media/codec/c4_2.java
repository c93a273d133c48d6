// Stand-in for media3's MediaSessionStub, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class c4_2 {
    /** The controllers connecting. */
    public final java.util.HashSet<u1_2> d = new java.util.HashSet<>();

    /** Releases the stub. */
    public void L0() {
        d.clear();
    }

    /** Sends the result of a controller's command back to it; the stand-in controllers take none. */
    public static void O0(e2_2 session, u1_2 controller, int seq, androidx.media3.session.SessionResult result) {
    }
}
