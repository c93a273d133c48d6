// Stand-in for media3's MediaSession, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class w1_2 {
    public boolean playing;
}
