// Stand-in for media3's BitmapLoader, compile-only support for library internals the app's sources carry.
package util;

import android.net.Uri;
import androidx.media3.common.MediaMetadata;
import concurrent.PendingResult;

public interface BitmapLoader {
    PendingResult loadBytes(byte[] data);

    PendingResult loadUri(Uri uri);

    PendingResult loadRequest(MediaMetadata metadata);
}
