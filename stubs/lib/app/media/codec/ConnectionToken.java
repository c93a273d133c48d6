// Stand-in for media3's MediaSession.ControllerInfo, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class ConnectionToken {
}
