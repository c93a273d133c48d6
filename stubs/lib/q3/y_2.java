// Stand-in for media3's MediaController implementation, compile-only support for library internals the app's sources carry.
package q3;

import android.os.Bundle;
import app.media.codec.n4_2;
import app.media.codec.o4_2;
import app.media.codec.r4_2;

public class y_2 {
    public boolean connected;
    public o4_2 commands = o4_2.b;

    public boolean K0() {
        return connected;
    }

    public o4_2 L0() {
        return commands;
    }

    /** Sends a custom command; without a session it answers "not supported". */
    public com.google.common.util.concurrent.ListenableFuture O0(n4_2 command, Bundle args) {
        return i1.h_2.U(new r4_2(-6));
    }
}
