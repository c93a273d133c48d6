// Stand-in for media3's CryptoInfo, compile-only support for library internals the app's sources carry.
package decoder;

import android.media.MediaCodec;

public final class CryptoInfoHolder {
    public final MediaCodec.CryptoInfo platformInfo = new MediaCodec.CryptoInfo();
}
