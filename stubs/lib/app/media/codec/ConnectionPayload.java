// Stand-in for media3's SessionResult, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class ConnectionPayload {
}
