// Stand-in for media3's MediaSession.ControllerCb, compile-only support for library internals the app's sources carry.
package app.media.codec;

import android.os.RemoteException;

public interface t1_2 {
    void e(int seq, androidx.media3.session.SessionCommand command) throws RemoteException;
}
