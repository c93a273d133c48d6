// Stand-in for media3's ConnectedControllersManager.ConnectedControllerRecord, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class ConnectionEntry {
    public ConnectionCallbacks callbacks;
}
