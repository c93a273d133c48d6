// Stand-in for media3's MP4 sample description entry, compile-only support for library internals the first commit carries.
package media.mp4;

public class SampleDescription {
}
