// Stand-in for media3's DefaultDrmSession, compile-only support for library internals the app's sources carry.
package drm;

import android.os.Handler;
import androidx.media3.exoplayer.drm.ExoMediaDrm;

public class DrmSessionImpl {
    public Drm mediaDrm;
    public ExoMediaDrm.ProvisionRequest currentProvisionRequest;
    public Handler requestHandler;
    public Exception lastError;

    public void onError(Exception error, int errorCode) {
        lastError = error;
    }

    /** The DRM that hands out provisioning requests. */
    public interface Drm {
        ExoMediaDrm.ProvisionRequest getProvisionRequest();
    }
}
