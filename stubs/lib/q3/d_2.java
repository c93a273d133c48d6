// Stand-in for media3's CommandButton, compile-only support for library internals the app's sources carry.
package q3;

import androidx.media3.session.SessionCommand;

public class d_2 {
    public SessionCommand a;

    /** Whether the action is a predefined custom command that needs no session listing. */
    public static boolean n(String action) {
        return action.startsWith("androidx.media3.session.");
    }
}
