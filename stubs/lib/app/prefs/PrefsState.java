// Stand-in for a library preferences state, compile-only support for library internals the app's sources carry.
package app.prefs;

public class PrefsState {
    public boolean enabled;
    /** Where change events go. */
    public final PrefsStore handler;

    public PrefsState(PrefsStore handler) {
        this.handler = handler;
    }
}
