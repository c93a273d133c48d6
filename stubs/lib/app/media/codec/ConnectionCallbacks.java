// Stand-in for media3's MediaSession.ControllerCb, compile-only support for library internals the app's sources carry.
package app.media.codec;

public interface ConnectionCallbacks {
    void deliver(int seq, ConnectionPayload result);
}
