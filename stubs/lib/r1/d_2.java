// Stand-in for media3's DefaultAnalyticsCollector, compile-only support for library internals the app's sources carry.
package r1;

import app.actions.PeriodQueueTracker;
import java.util.ArrayList;
import z1.b0_2;

public class d_2 implements t1.l_2 {
    public PeriodQueueTracker m = new PeriodQueueTracker();
    public h1.d1_2 p;
    /** The events heard, in order. */
    public final ArrayList<Object> events = new ArrayList<>();

    @Override
    public void D(int windowIndex, b0_2 periodId, Exception error) {
        events.add(error);
    }

    public void N(int windowIndex, b0_2 periodId, z1.x_2 load) {
        events.add(load);
    }

    @Override
    public void a(int windowIndex, b0_2 periodId, s3.h_2 event) {
        events.add(event);
    }
}
