// Stand-in for the result callback of media3's MediaController.sendCustomCommand, compile-only support for library internals the app's sources carry.
package b5;

public class k_2 {
    public final String action;
    public final boolean logFailure;

    public k_2(String action, boolean logFailure) {
        this.action = action;
        this.logFailure = logFailure;
    }
}
