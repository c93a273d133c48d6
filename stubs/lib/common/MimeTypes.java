// Stand-in for media3's MimeTypes, compile-only support for library internals the app's sources carry.
package common;

import android.media.AudioFormat;

public final class MimeTypes {
    /** The AudioFormat encoding of an audio MIME type, ENCODING_INVALID (0) when it has none. */
    public static int encodingOf(String mimeType, String codecs) {
        switch (mimeType) {
            case "audio/mpeg":
                return AudioFormat.ENCODING_MP3;
            case "audio/mp4a-latm":
                return codecs != null && codecs.endsWith(".5") ? AudioFormat.ENCODING_AAC_HE_V1 : AudioFormat.ENCODING_AAC_LC;
            case "audio/ac3":
                return AudioFormat.ENCODING_AC3;
            case "audio/eac3":
                return AudioFormat.ENCODING_E_AC3;
            case "audio/opus":
                return AudioFormat.ENCODING_OPUS;
            default:
                return AudioFormat.ENCODING_INVALID;
        }
    }
}
