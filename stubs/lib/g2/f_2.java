// Stand-in for media3's BinarySearchSeeker.SeekTimestampConverter, compile-only support for library internals the app's sources carry.
package g2;

public interface f_2 {
    long h(long timeUs);
}
