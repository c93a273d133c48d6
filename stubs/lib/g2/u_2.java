// Stand-in for media3's FlacStreamMetadata, compile-only support for library internals the app's sources carry.
package g2;

public class u_2 {
    /** Sample rate, and total samples. */
    public int e;
    public long j;
}
