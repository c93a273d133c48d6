// Stand-in for media3's CeaUtil, compile-only support for library internals the app's sources carry.
package g2;

import androidx.media3.common.util.ParsableByteArray;

public final class a_2 {
    /** Hands the SEI messages in the buffer to the outputs; the stand-in buffer holds none. */
    public static void c(long timeUs, ParsableByteArray buffer, Object[] outputs) {
    }

    public static void d(long timeUs, ParsableByteArray buffer, Object[] outputs) {
    }
}
