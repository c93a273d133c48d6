// Stand-in for MediaDescriptionCompat, compile-only support for library internals the app's sources carry.
package r3;

import android.graphics.Bitmap;

public class z_2 {
    public final Object item;
    public final Bitmap artwork;

    public z_2(Object item, Bitmap artwork) {
        this.item = item;
        this.artwork = artwork;
    }
}
