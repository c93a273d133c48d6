// Stand-in for media3's MediaController, compile-only support for library internals the app's sources carry.
package app.media.codec;

import android.os.Handler;

public class z_2 {
    /** The listener, and the application handler. */
    public Object d;
    public Handler e;
    public boolean connected;

    /** Drops the connection. */
    public void a() {
        connected = false;
    }

    /** Marks the connection accepted. */
    public void Q0() {
        connected = true;
    }
}
