// Stand-in for media3's Util, compile-only support for library internals the app's sources carry.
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

    /** A box type as its four characters, e.g. 0x66747970 gives "ftyp". */
    public static String typeToString(int type) {
        return "" + (char) (type >>> 24 & 0xFF) + (char) (type >> 16 & 0xFF) + (char) (type >> 8 & 0xFF) + (char) (type & 0xFF);
    }

    /** In sorted values, the first index equal to key, else the last one below it; -1 when none, or 0 when stayInBounds. */
    public static int searchFloor(long[] values, long key, boolean stayInBounds) {
        int index = -1;
        while (index + 1 < values.length && values[index + 1] < key) {
            index++;
        }
        if (index + 1 < values.length && values[index + 1] == key) {
            index++;
        }
        return stayInBounds ? Math.max(0, index) : index;
    }

    /** In sorted values, the last index equal to key when inclusive, else the first one above it; -1 when none. */
    public static int searchCeil(long[] values, long key, boolean inclusive) {
        int index = values.length;
        while (index > 0 && values[index - 1] > key) {
            index--;
        }
        if (inclusive && index > 0 && values[index - 1] == key) {
            index--;
        }
        return index == values.length ? -1 : index;
    }

    /** Bytes per sample of a PCM encoding, 0 when it is not PCM. */
    public static int bytesPerSample(int pcmEncoding) {
        switch (pcmEncoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 1;
            case AudioFormat.ENCODING_PCM_16BIT:
                return 2;
            case AudioFormat.ENCODING_PCM_24BIT_PACKED:
                return 3;
            case AudioFormat.ENCODING_PCM_32BIT:
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 4;
            default:
                return 0;
        }
    }
}
