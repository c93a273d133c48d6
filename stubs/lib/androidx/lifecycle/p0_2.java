// Stand-in for media3's LoudnessCodecController, compile-only support for library internals the app's sources carry.
package androidx.lifecycle;

import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import java.util.HashSet;

public class p0_2 {
    public Object m_3;
    public Object k;
    /** As media3's ConnectedControllersManager: controller records by controller, controllers by binder. */
    public Object l = new androidx.collection.ArrayMap();
    public final java.util.HashMap<android.os.IBinder, androidx.media3.session.MediaSession.ControllerInfo> binders = new java.util.HashMap<>();

    /** Checks the call runs where the manager lives; here every thread is. */
    public void Q() {
    }

    public androidx.media3.session.MediaSession.ControllerInfo s(android.os.IBinder binder) {
        return binders.get(binder);
    }

    /** Takes the codec out of loudness control. */
    public void M(MediaCodec codec) {
        if (k != null && ((HashSet) k).remove(codec) && m_3 != null) {
            ((LoudnessCodecController) m_3).removeMediaCodec(codec);
        }
    }
}
