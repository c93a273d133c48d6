// Stand-in for media3's MediaSession.MediaItemsWithStartPosition, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class v1_2 {
}
