// Stand-in for media3's MediaControllerStub.ControllerTask, compile-only support for library internals the app's sources carry.
package app.media.codec;

public interface h1_2 {
    void c(z0_2 controller);
}
