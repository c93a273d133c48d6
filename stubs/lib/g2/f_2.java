// Stand-in for media3's BinarySearchSeeker.SeekTimestampConverter, compile-only support for library internals the first commit carries.
package g2;

public interface f_2 {
    long h(long timeUs);
}
