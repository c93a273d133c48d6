/*
 * Runs one of four deferred callbacks chosen by type, and each branch casts owner, subject and
 * payload to the types it expects. Type 0 handles a pairing poll result for MainActivity, type 1
 * starts a media session through ForegroundStarter, type 2 delivers a SessionResult to a
 * controller's callbacks, and any other type reports a status code to a ConnectionListener. Types
 * 1 and 3 have their own constructors, while the five-argument constructor accepts any type,
 * including 0 and 2. Branches 0 and 1 drop stale results by checking them against the activity's
 * pairing state or the starter's generation.
 */
package app.actions;

import android.app.ForegroundServiceStartNotAllowedException;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.lifecycle.p0_2;
import androidx.lifecycle.y_2;
import androidx.media3.session.MediaSession;
import androidx.media3.session.SessionResult;

import util.MessageFormatter;

import com.telmerix.radio.MainActivity;

import media.mp4.ValueHolder;

import app.media.codec.BinderRegistry;
import app.media.codec.ConnectionCallbacks;
import app.media.codec.ConnectionEntry;
import app.media.codec.ConnectionListener;
import app.media.codec.ForegroundStarter;
import app.media.codec.ServiceHost;

import app.state.DownloadStateMapper;

public final class CallbackTask implements Runnable {
    /**
     * Selects the branch in run(); every value other than 0, 1 and 2 falls to the default branch.
     */
    public final int type;
    public final Object owner;
    public final Object subject;
    public final int code;
    /**
     * Cast differently per branch: a message string, a ValueHolder, a SessionResult or a
     * ConnectionListener; a value that does not match the type throws ClassCastException in run().
     */
    public final Object payload;

    public CallbackTask(Object owner, Object subject, int code, Object payload, int type) {
        this.type = type;
        this.owner = owner;
        this.subject = subject;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                MainActivity activity = (MainActivity) this.owner;
                PlaybackRequest expectedPairing = (PlaybackRequest) this.subject;
                String message = (String) this.payload;
                // Compared by identity, so a poll answer for a pairing that has since been cleared
                // or replaced does nothing.
                if (activity.pairingState == expectedPairing) {
                    // Status 1 re-polls with twice expectedPairing.pollInterval, for example 5
                    // becomes 10. The default case re-polls with pollInterval unchanged.
                    switch (DownloadStateMapper.statusOf(this.code)) {
                        case 1:
                            activity.scheduleTimer(expectedPairing.pollInterval * 2);
                            return;
                        // Statuses 2, 3 and 4 end the pairing by clearing pairingState, so any
                        // later answer for this request fails the identity check above.
                        case 2:
                            activity.pairingState = null;
                            activity.pairStatus = "";
                            Toast.makeText(activity, "This pairing code has expired. Generate a new code.", Toast.LENGTH_LONG).show();
                            activity.refreshAccountPanel();
                            return;
                        case 3:
                            activity.pairingState = null;
                            activity.pairStatus = "";
                            Toast.makeText(activity, "Website approved. Enter your authenticator code to finish pairing.", Toast.LENGTH_LONG).show();
                            activity.refreshAccountPanel();
                            return;
                        // Of these outcomes, only full success also loads playlists, starts a sync
                        // and refreshes the sounds subtitle.
                        case 4:
                            activity.pairingState = null;
                            activity.pairStatus = "";
                            Toast.makeText(activity, "Phone paired successfully.", Toast.LENGTH_SHORT).show();
                            Toast.makeText(activity, "Signed in — Account Mode", Toast.LENGTH_SHORT).show();
                            activity.loadPlaylists();
                            activity.startSync(false);
                            activity.updateSoundsSubtitle();
                            activity.refreshAccountPanel();
                            return;
                        default:
                            // A non-null message is shown in brackets, for example "queued" gives
                            // "Still waiting… (queued)"; a null message shows the generic waiting
                            // text.
                            activity.pairStatus = message == null ? "Waiting for approval on the website…" : MessageFormatter.concat("Still waiting… (", message, ")");
                            activity.refreshAccountPanel();
                            activity.scheduleTimer(expectedPairing.pollInterval);
                            return;
                    }
                }
                return;
            case 1:
                ForegroundStarter starter = (ForegroundStarter) this.owner;
                MediaSession session = (MediaSession) this.subject;
                ValueHolder target = (ValueHolder) this.payload;
                // code carries the generation at scheduling time; if the starter's generation has
                // changed since then, the request is dropped.
                if (this.code == starter.generation) {
                    boolean startedAsForegroundService = starter.acquire(false);
                    try {
                        starter.start(session, target, startedAsForegroundService);
                        return;
                    } catch (IllegalStateException error) {
                        // The platform can refuse a foreground start with this exception only on
                        // API 31 and above; any other IllegalStateException is rethrown, while
                        // this one is handled by posting a task to the host's handler instead of
                        // crashing.
                        if (Build.VERSION.SDK_INT < 31 || !(error instanceof ForegroundServiceStartNotAllowedException)) {
                            throw error;
                        }
                        ServiceHost host = starter.host;
                        host.handler.post(new y_2(20, host));
                        return;
                    }
                } else {
                    return;
                }
            case 2:
                BinderRegistry binderRegistry = (BinderRegistry) this.owner;
                IBinder token = (IBinder) this.subject;
                SessionResult message2 = (SessionResult) this.payload;
                p0_2 registry = binderRegistry.registry;
                registry.Q();
                MediaSession.ControllerInfo tokenFor = registry.s(token);
                // If any lookup along the way returns null (no controller for the token, no entry
                // or no callbacks), the result is dropped without error.
                ConnectionCallbacks callbacks = null;
                ConnectionEntry entry;
                if (tokenFor != null) {
                    entry = (ConnectionEntry) ((ArrayMap) registry.l).get(tokenFor);
                } else {
                    entry = null;
                }
                if (entry != null) {
                    callbacks = entry.callbacks;
                }
                if (callbacks != null) {
                    callbacks.deliver(this.code, message2);
                    return;
                }
                return;
            default:
                BinderRegistry binderRegistry2 = (BinderRegistry) this.owner;
                IBinder token2 = (IBinder) this.subject;
                ConnectionListener listener = (ConnectionListener) this.payload;
                // An unknown token yields null here, and the status is then ignored.
                MediaSession.ControllerInfo tokenFor2 = binderRegistry2.registry.s(token2);
                if (tokenFor2 != null) {
                    listener.onStatus(tokenFor2, this.code);
                    return;
                }
                return;
        }
    }

    /**
     * Builds a type 1 task; run() goes ahead only if code still equals starter.generation when the
     * task runs.
     */
    public CallbackTask(ForegroundStarter starter, int code, MediaSession session, ValueHolder target) {
        this.type = 1;
        this.owner = starter;
        this.code = code;
        this.subject = session;
        this.payload = target;
    }

    /**
     * Builds a type 3 task, which run() handles in its default branch.
     */
    public CallbackTask(BinderRegistry binderRegistry, IBinder token, ConnectionListener listener, int code) {
        this.type = 3;
        this.owner = binderRegistry;
        this.subject = token;
        this.payload = listener;
        this.code = code;
    }
}
