// Stand-in for media3's MediaSessionStub.ControllerPlayerTask, compile-only support for library internals the app's sources carry.
package app.media.codec;

public interface w3_2 {
    void a(i4_2 player, u1_2 controller);
}
