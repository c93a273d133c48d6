// Stand-in for media3's MediaNotificationManager controller listener, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class o1_2 {
    /** The service, and the session listened to. */
    public c3_2 j;
    public w1_2 k;
}
