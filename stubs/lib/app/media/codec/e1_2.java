// Stand-in for media3's MediaControllerImplLegacy, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class e1_2 {
    public Info p;

    /** The controller's info; a is the player info. */
    public static class Info {
        public Object a;
    }
}
