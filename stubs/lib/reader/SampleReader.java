// Stand-in for media3's sample reader of an MP4 track, compile-only support for library internals the first commit carries.
package reader;

public interface SampleReader {
}
