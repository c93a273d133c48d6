// Stand-in for EmojiCompat's loader callback that shuts its executor down, compile-only support for library internals the app's sources carry.
package w0;

import java.util.concurrent.ThreadPoolExecutor;

public class k_2 {
    public final a4.a_2 callback;
    public final ThreadPoolExecutor executor;

    public k_2(a4.a_2 callback, ThreadPoolExecutor executor) {
        this.callback = callback;
        this.executor = executor;
    }
}
