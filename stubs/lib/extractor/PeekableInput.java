// Stand-in for media3's ExtractorInput peeking, compile-only support for library internals the app's sources carry.
package extractor;

public interface PeekableInput {
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput);
}
