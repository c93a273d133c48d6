// Stand-in for media3's ConnectedControllersManager.ConnectedControllerRecord, compile-only support for library internals the first commit carries.
package app.media.codec;

public class ConnectionEntry {
    public ConnectionCallbacks callbacks;
}
