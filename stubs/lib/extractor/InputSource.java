// Stand-in for media3's ExtractorInput, compile-only support for library internals the first commit carries.
package extractor;

public interface InputSource {
}
