// Stand-in for media3's Player, compile-only support for library internals the app's sources carry.
package h1;

public interface d1_2 {
    /** The current timeline. */
    Object m0();
}
