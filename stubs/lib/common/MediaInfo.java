// Stand-in for media3's MediaMetadata, compile-only support for library internals the first commit carries.
package common;

public class MediaInfo {
}
