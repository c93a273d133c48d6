// Stand-in for media3's MediaSession.ControllerCb, compile-only support for library internals the app's sources carry.
package app.media.codec;

import androidx.media3.session.SessionResult;

public interface ConnectionCallbacks {
    void deliver(int seq, SessionResult result);
}
