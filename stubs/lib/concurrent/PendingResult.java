// Stand-in for Guava's ListenableFuture, compile-only support for library internals the app's sources carry.
package concurrent;

import com.google.common.util.concurrent.ForwardingListenableFuture;
import com.google.common.util.concurrent.ListenableFuture;

public class PendingResult extends ForwardingListenableFuture.SimpleForwardingListenableFuture<Object> {
    public PendingResult(ListenableFuture delegate) {
        super(delegate);
    }
}
