// Stand-in for media3's Format, compile-only support for library internals the app's sources carry.
package h1;

public class t_2 {
    /** Width and height, -1 when unknown. */
    public int w = -1;
    public int x = -1;
}
