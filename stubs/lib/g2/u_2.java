// Stand-in for media3's FlacStreamMetadata, compile-only support for library internals the first commit carries.
package g2;

public class u_2 {
    /** Sample rate, and total samples. */
    public int e;
    public long j;
}
