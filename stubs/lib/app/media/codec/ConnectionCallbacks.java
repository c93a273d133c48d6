// Stand-in for media3's MediaSession.ControllerCb, compile-only support for library internals the first commit carries.
package app.media.codec;

public interface ConnectionCallbacks {
    void deliver(int seq, ConnectionPayload result);
}
