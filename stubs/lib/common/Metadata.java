// Stand-in for media3's MediaMetadata as bitmap loaders take it, compile-only support for library internals the app's sources carry.
package common;

public class Metadata extends MediaInfo {
}
