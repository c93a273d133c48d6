// Stand-in for EmojiCompat's FontRequestMetadataLoader, compile-only support for library internals the app's sources carry.
package w0;

import androidx.emoji2.text.EmojiCompat;
import java.util.concurrent.Executor;

public class p_2 implements EmojiCompat.MetadataRepoLoader {
    public final Object m = new Object();
    public Executor o;
    public EmojiCompat.MetadataRepoLoaderCallback callback;

    @Override
    public void load(EmojiCompat.MetadataRepoLoaderCallback callback) {
        synchronized (m) {
            this.callback = callback;
        }
    }
}
