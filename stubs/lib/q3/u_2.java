// Stand-in for media3's LegacyConversions, compile-only support for library internals the app's sources carry.
package q3;

import android.graphics.Bitmap;
import androidx.media3.common.MediaItem;

public final class u_2 {
    public static r3.z_2 f(MediaItem item, Bitmap artwork) {
        return new r3.z_2(item, artwork);
    }
}
