// Stand-in for media3's DefaultAnalyticsCollector, compile-only support for library internals the app's sources carry.
package r1;

import app.actions.PeriodQueueTracker;
import java.util.ArrayList;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;

public class d_2 implements t1.l_2 {
    public PeriodQueueTracker m = new PeriodQueueTracker();
    public androidx.media3.common.Player p;
    /** The events heard, in order. */
    public final ArrayList<Object> events = new ArrayList<>();

    @Override
    public void D(int windowIndex, MediaSource.MediaPeriodId periodId, Exception error) {
        events.add(error);
    }

    public void N(int windowIndex, MediaSource.MediaPeriodId periodId, MediaLoadData load) {
        events.add(load);
    }

    @Override
    public void a(int windowIndex, MediaSource.MediaPeriodId periodId, s3.h_2 event) {
        events.add(event);
    }
}
