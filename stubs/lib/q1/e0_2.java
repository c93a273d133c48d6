// Stand-in for a media3 executor bound to its owner, compile-only support for library internals the app's sources carry.
package q1;

import java.util.concurrent.Executor;

public class e0_2 implements Executor {
    public final int kind;
    public final Object owner;

    public e0_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
