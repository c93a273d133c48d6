// Stand-in for media3's MediaController implementation, compile-only support for library internals the app's sources carry.
package q3;

import android.os.Bundle;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionCommands;
import androidx.media3.session.SessionResult;

public class y_2 {
    public boolean connected;
    public SessionCommands commands = SessionCommands.EMPTY;

    public boolean K0() {
        return connected;
    }

    public SessionCommands L0() {
        return commands;
    }

    /** Sends a custom command; without a session it answers "not supported". */
    public com.google.common.util.concurrent.ListenableFuture O0(SessionCommand command, Bundle args) {
        return i1.h_2.U(new SessionResult(-6));
    }
}
