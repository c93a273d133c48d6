// Stand-in for media3's LoudnessCodecController (obfuscated name), compile-only support for library internals the first commit carries.
package androidx.lifecycle;

import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import java.util.HashSet;

public class p0_2 {
    public Object m_3;
    public Object k;

    /** Takes the codec out of loudness control. */
    public void M(MediaCodec codec) {
        if (k != null && ((HashSet) k).remove(codec) && m_3 != null) {
            ((LoudnessCodecController) m_3).removeMediaCodec(codec);
        }
    }
}
