// Stand-in for media3's MediaSession.MediaItemsWithStartPosition, compile-only support for library internals the first commit carries.
package app.media.codec;

public class v1_2 {
}
