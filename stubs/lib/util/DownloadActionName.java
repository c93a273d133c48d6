// Stand-in for media3's Util, compile-only support for library internals the first commit carries.
package util;

import android.media.AudioFormat;

public final class DownloadActionName {
    public static final String NAME = "download";

    /** The API level that brought the AudioFormat encoding. */
    public static int minSdkForEncoding(int encoding) {
        return encoding <= 6 ? 21 : encoding <= 8 ? 23 : encoding == 13 ? 24 : encoding == 14 ? 25
                : encoding <= 18 ? 28 : encoding == 19 ? 29 : encoding == 20 ? 30 : 31;
    }

    /** The output channel mask for a channel count, 0 when there is none. */
    public static int channelMaskForCount(int channelCount) {
        switch (channelCount) {
            case 1:
                return AudioFormat.CHANNEL_OUT_MONO;
            case 2:
                return AudioFormat.CHANNEL_OUT_STEREO;
            case 6:
                return AudioFormat.CHANNEL_OUT_5POINT1;
            case 8:
                return AudioFormat.CHANNEL_OUT_7POINT1_SURROUND;
            default:
                return 0;
        }
    }
}
