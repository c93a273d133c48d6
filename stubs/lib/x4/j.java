// Stand-in for Material's BaseTransientBottomBar, compile-only support for library internals the app's sources carry.
package x4;

public class j {
    /** The dismiss event, -1 while shown. */
    public int dismissEvent = -1;

    /** Dismisses the bar for the event, e.g. 1 for its action. */
    public void a(int event) {
        dismissEvent = event;
    }
}
