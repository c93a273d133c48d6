// Stand-in for the Handler callbacks of media3's controller, compile-only support for library internals the app's sources carry.
package util;

import android.os.Handler;
import android.os.Message;
import app.media.codec.ResourceHolder;

public final class HandlerCallback implements Handler.Callback {
    public final int kind;
    public final Object owner;

    public HandlerCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (kind != 2) {
            return false;
        }
        // Kind 2: the command-queue handler of ResourceHolder type 0.
        ((ResourceHolder) owner).flushCommandQueue();
        return true;
    }
}
