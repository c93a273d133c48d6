package app.actions;

/** A unit of account work that may fail; the caller reports the exception. */
public interface ThrowingRunnable {
    void run() throws Exception;
}
