// Stand-in for a media3 session callback on a connected controller, compile-only support for library internals the app's sources carry.
package app.media.codec;

import androidx.media3.session.MediaSession;

public interface ConnectionListener {
    void onStatus(MediaSession.ControllerInfo controller, int status);
}
