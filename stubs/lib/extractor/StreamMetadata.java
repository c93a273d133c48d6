// Stand-in for a media3 extractor's stream metadata, compile-only support for library internals the app's sources carry.
package extractor;

public class StreamMetadata {
}
