// Stand-in for a listener event of media3's ExoPlayerImpl, compile-only support for library internals the app's sources carry.
package q1;

public class z_2 {
    public Player a;

    /** The player the event reads from. */
    public static class Player {
        public Object P;
    }
}
