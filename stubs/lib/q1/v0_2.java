// Stand-in for ExoPlayer's internal player listener, compile-only support for library internals the app's sources carry.
package q1;

public class v0_2 {
    /** The analytics collector. */
    public r1.d_2 c;
}
