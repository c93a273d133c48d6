// Stand-in for media3's BitmapLoader, compile-only support for library internals the app's sources carry.
package util;

import android.net.Uri;
import common.Metadata;
import concurrent.PendingResult;

public interface BitmapLoader {
    PendingResult loadBytes(byte[] data);

    PendingResult loadUri(Uri uri);

    PendingResult loadRequest(Metadata metadata);
}
