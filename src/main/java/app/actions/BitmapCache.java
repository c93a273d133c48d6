/*
 * Caches bitmaps in an LRU cache that counts each entry's size in kibibytes, so maxSize is also in
 * KiB.
 */
package app.actions;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapCache extends LruCache {
    @Override
    public final int sizeOf(Object keyObject, Object valueObject) {
        Bitmap value = (Bitmap) valueObject;
        return value.getByteCount() / 1024;
    }

    public BitmapCache(int maxSize) {
        super(maxSize);
    }
}
