// Stand-in for a library settings holder, compile-only support for library internals the first commit carries.
package app.settings;

import app.prefs.PrefsStore;

public class SettingsHolder {
    public PrefsStore store = new PrefsStore();
}
