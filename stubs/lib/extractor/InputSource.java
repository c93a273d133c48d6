// Stand-in for media3's ExtractorInput, compile-only support for library internals the app's sources carry.
package extractor;

public interface InputSource {
}
