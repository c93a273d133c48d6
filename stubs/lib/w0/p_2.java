// Stand-in for EmojiCompat's FontRequestMetadataLoader, compile-only support for library internals the app's sources carry.
package w0;

import java.util.concurrent.Executor;

public class p_2 implements h_2 {
    public final Object m = new Object();
    public Executor o;
    public k_2 callback;

    @Override
    public void a(k_2 callback) {
        synchronized (m) {
            this.callback = callback;
        }
    }
}
