// Stand-in for the factory of media3's MP4 sample readers, compile-only support for library internals the app's sources carry.
package reader;

public interface ReaderFactory {
    SampleReader createSampleReader();
}
