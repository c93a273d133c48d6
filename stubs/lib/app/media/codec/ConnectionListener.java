// Stand-in for a media3 session callback on a connected controller, compile-only support for library internals the app's sources carry.
package app.media.codec;

public interface ConnectionListener {
    void onStatus(ConnectionToken controller, int status);
}
