// Stand-in for the factory of media3's MP4 sample readers, compile-only support for library internals the first commit carries.
package reader;

public interface ReaderFactory {
    SampleReader createSampleReader();
}
