// Stand-in for media3's MediaSessionStub.SessionTask, compile-only support for library internals the app's sources carry.
package app.media.codec;

public interface z3_2 {
    Object d(e2_2 session, u1_2 controller, int seq);
}
