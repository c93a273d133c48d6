// Stand-in for media3's BitmapLoader, compile-only support for library internals the app's sources carry.
package util;

import android.net.Uri;
import common.MediaInfo;
import concurrent.PendingResult;

public interface ResourceLoader {
    PendingResult parseMedia(MediaInfo metadata);

    PendingResult parseUri(Uri uri);

    PendingResult parseBytes(byte[] data);
}
