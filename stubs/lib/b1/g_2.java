// Stand-in for the connect callback of media3's MediaSessionStub, compile-only support for library internals the app's sources carry.
package b1;

import app.media.codec.c4_2;
import app.media.codec.e2_2;
import app.media.codec.u1_2;

public class g_2 {
    public final c4_2 stub;
    public final u1_2 controller;
    public final e2_2 session;
    public final q3.o_2 request;

    public g_2(c4_2 stub, u1_2 controller, e2_2 session, q3.o_2 request) {
        this.stub = stub;
        this.controller = controller;
        this.session = session;
        this.request = request;
    }
}
