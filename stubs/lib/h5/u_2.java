// Stand-in for Guava's DirectExecutor, compile-only support for library internals the app's sources carry.
package h5;

import java.util.concurrent.Executor;

public enum u_2 implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
