// Stand-in for media3's MediaSessionImpl.RemoteControllerTask, compile-only support for library internals the app's sources carry.
package app.media.codec;

import android.os.RemoteException;

public interface d2_2 {
    void b(t1_2 controller, int seq) throws RemoteException;
}
