// Stand-in for media3's pending media-button event of a session, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class a2_2 {
    /** The pending event, and the session. */
    public Object b;
    public Object c;
}
