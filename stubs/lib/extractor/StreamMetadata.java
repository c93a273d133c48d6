// Stand-in for a media3 extractor's stream metadata, compile-only support for library internals the first commit carries.
package extractor;

public class StreamMetadata {
}
