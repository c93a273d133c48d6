// Stand-in for media3's MediaController, compile-only support for library internals the app's sources carry.
package q3;

import java.util.ArrayList;

public class z_2 {
    public y_2 c;
    public final ArrayList<Object> listeners = new ArrayList<>();

    /** Checks the call is made on the application thread; here every thread is. */
    public void T0() {
    }

    public void D(Object listener) {
        listeners.add(listener);
    }
}
