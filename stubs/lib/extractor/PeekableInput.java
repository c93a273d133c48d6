// Stand-in for media3's ExtractorInput peeking, compile-only support for library internals the first commit carries.
package extractor;

public interface PeekableInput {
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput);
}
