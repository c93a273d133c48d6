// Stand-in for media3's MediaSession.ControllerInfo, compile-only support for library internals the first commit carries.
package app.media.codec;

public class ConnectionToken {
}
