// Stand-in for a media3 session task run for a controller once the session is ready, compile-only support for library internals the app's sources carry.
package tasks;

public final class Chain implements Runnable {
    public final Object session, controller;
    public final Runnable task;

    public Chain(Object session, Object controller, Runnable task) {
        this.session = session;
        this.controller = controller;
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
