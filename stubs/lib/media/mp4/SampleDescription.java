// Stand-in for media3's MP4 sample description entry, compile-only support for library internals the app's sources carry.
package media.mp4;

public class SampleDescription {
}
