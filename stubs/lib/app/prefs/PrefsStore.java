// Stand-in for a library preferences store with its event listeners, compile-only support for library internals the app's sources carry.
package app.prefs;

import java.util.ArrayList;

public class PrefsStore {
    public PrefsState state = new PrefsState(this);
    /** The events sent, as event id and message. */
    public final ArrayList<Object> events = new ArrayList<>();

    public void sendEvent(int event, PrefsMessage message) {
        events.add(event);
        events.add(message);
    }
}
