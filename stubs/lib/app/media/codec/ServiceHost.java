// Stand-in for media3's MediaSessionService, compile-only support for library internals the app's sources carry.
package app.media.codec;

import android.os.Handler;

public class ServiceHost {
    /** The main-thread handler. */
    public Handler handler;
}
