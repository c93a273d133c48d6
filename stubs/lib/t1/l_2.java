// Stand-in for media3's DrmSessionEventListener, compile-only support for library internals the app's sources carry.
package t1;

import z1.b0_2;

public interface l_2 {
    void D(int windowIndex, b0_2 periodId, Exception error);

    void a(int windowIndex, b0_2 periodId, s3.h_2 event);
}
