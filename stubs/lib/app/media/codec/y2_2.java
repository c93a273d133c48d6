// Stand-in for media3's MediaSessionLegacyStub, compile-only support for library internals the app's sources carry.
package app.media.codec;

import java.util.ArrayList;
import java.util.List;

public class y2_2 {
    /** The compat session, here the queue it shows. */
    public ArrayList<Object> o = new ArrayList<>();
    public boolean released;

    /** Sets the compat session's queue. */
    public static void C(Object session, List queue) {
        ((ArrayList<Object>) session).clear();
        ((ArrayList<Object>) session).addAll(queue);
    }

    public void N() {
        released = true;
    }

    /** Runs a session task for a legacy controller. */
    public void G(int command, i2_2 task, r3.m0_2 remoteUser, boolean needsSession) {
        task.run();
    }
}
