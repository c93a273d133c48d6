// Stand-in for media3's MediaSessionStub, compile-only support for library internals the app's sources carry.
package app.media.codec;

import androidx.lifecycle.p0_2;

public class BinderRegistry {
    /** The connected controllers. */
    public p0_2 registry = new p0_2();
}
