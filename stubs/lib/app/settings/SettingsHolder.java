// Stand-in for a library settings holder, compile-only support for library internals the app's sources carry.
package app.settings;

import app.prefs.PrefsStore;

public class SettingsHolder {
    public PrefsStore store = new PrefsStore();
}
