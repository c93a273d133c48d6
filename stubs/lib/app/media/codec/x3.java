// Stand-in for a media3 session result listener, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class x3 {
    /** The media items the player was handed last. */
    public java.util.List items;

    /** Hands the items to the player. */
    public void e(i4_2 player, u1_2 controller, java.util.List items) {
        this.items = items;
    }
}
