// Stand-in for media3's Util and Assertions with Guava's Futures.transform, compile-only support for library internals the app's sources carry.
package support;

import android.content.Context;
import android.media.AudioManager;
import com.google.common.base.Function;
import com.google.common.util.concurrent.Futures;
import concurrent.PendingResult;
import java.util.concurrent.Executor;

public final class Utils {
    public static AudioManager audioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static PendingResult transform(PendingResult input, Function function, Executor executor) {
        return new PendingResult(Futures.transform(input, function, executor));
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
