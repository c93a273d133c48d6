// Stand-in for a library preferences change event, compile-only support for library internals the app's sources carry.
package app.prefs;

public class PrefsMessage {
    public final int kind;
    public final boolean value;

    public PrefsMessage(int kind, boolean value) {
        this.kind = kind;
        this.value = value;
    }
}
