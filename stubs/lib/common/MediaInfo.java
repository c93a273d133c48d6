// Stand-in for media3's MediaMetadata, compile-only support for library internals the app's sources carry.
package common;

public class MediaInfo {
}
