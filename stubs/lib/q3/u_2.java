// Stand-in for media3's LegacyConversions, compile-only support for library internals the app's sources carry.
package q3;

import android.graphics.Bitmap;

public final class u_2 {
    public static r3.z_2 f(h1.m0_2 item, Bitmap artwork) {
        return new r3.z_2(item, artwork);
    }
}
