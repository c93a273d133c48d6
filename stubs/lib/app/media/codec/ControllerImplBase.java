// Stand-in for media3's MediaControllerImplBase, compile-only support for library internals the app's sources carry.
package app.media.codec;

import android.os.IInterface;
import android.os.RemoteException;

public class ControllerImplBase {
    public Session session;
    public Object controllerStub;

    /** The session's binder interface. */
    public interface Session extends IInterface {
        void flushCommandQueue(Object controller) throws RemoteException;
    }
}
