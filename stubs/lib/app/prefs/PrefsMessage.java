// Stand-in for a library preferences change event, compile-only support for library internals the first commit carries.
package app.prefs;

public class PrefsMessage {
    public final int kind;
    public final boolean value;

    public PrefsMessage(int kind, boolean value) {
        this.kind = kind;
        this.value = value;
    }
}
