// Stand-in for media3's SeiReader, compile-only support for library internals the app's sources carry.
package n3;

public class c0_2 {
    /** The track outputs the SEI messages go to. */
    public Object[] c;
}
