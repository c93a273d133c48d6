// Stand-in for Guava's AbstractFuture, compile-only support for library internals the app's sources carry.
package h5;

import com.google.common.util.concurrent.ListenableFuture;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

public class i extends CompletableFuture<Object> implements ListenableFuture<Object> {
    /** The value set, or a b_2 once cancelled. */
    public volatile Object j;

    public boolean l(Object value) {
        if (isDone()) {
            return false;
        }
        j = value;
        return complete(value);
    }

    public boolean m(Throwable failure) {
        return completeExceptionally(failure);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (!isDone()) {
            j = new b_2();
        }
        return super.cancel(mayInterruptIfRunning);
    }

    @Override
    public void addListener(Runnable listener, Executor executor) {
        whenComplete((value, failure) -> executor.execute(listener));
    }
}
