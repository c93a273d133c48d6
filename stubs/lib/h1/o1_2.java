// Stand-in for media3's TrackGroup, compile-only support for library internals the app's sources carry.
package h1;

public class o1_2 {
    /** The number of formats, and the formats. */
    public int a;
    public androidx.media3.common.Format[] d = new androidx.media3.common.Format[0];
}
