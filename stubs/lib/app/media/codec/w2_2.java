// Stand-in for media3's MediaSessionLegacyStub controller callback, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class w2_2 {
    /** The legacy stub. */
    public Object n;
}
