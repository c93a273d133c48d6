// Stand-in for media3's sample reader of an MP4 track, compile-only support for library internals the app's sources carry.
package reader;

public interface SampleReader {
}
