// Stand-in for media3's DrmSessionEventListener, compile-only support for library internals the app's sources carry.
package t1;

import androidx.media3.exoplayer.source.MediaSource;

public interface l_2 {
    void D(int windowIndex, MediaSource.MediaPeriodId periodId, Exception error);

    void a(int windowIndex, MediaSource.MediaPeriodId periodId, s3.h_2 event);
}
