// Stand-in for media3's SessionToken, compile-only support for library internals the app's sources carry.
package app.media.codec;

import android.media.session.MediaSession;

public class t4_2 {
    public Impl a;
    public final Object[] values;

    public t4_2(Object... values) {
        this.values = values;
    }

    /** The token's implementation: uid, package name and platform token. */
    public interface Impl {
        int a();

        String c();

        MediaSession.Token k();
    }
}
