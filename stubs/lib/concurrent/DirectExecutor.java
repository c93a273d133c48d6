// Stand-in for Guava's MoreExecutors.directExecutor(), compile-only support for library internals the app's sources carry.
package concurrent;

import java.util.concurrent.Executor;

public enum DirectExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
