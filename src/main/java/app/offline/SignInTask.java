/*
 * A callback object with three captured values and a kind, whose interface methods each cast
 * owner, other and extra to their own types. It forwards a player listener event built from two
 * task states, and it posts session work to the session's handler and returns a future that work
 * will complete. It also builds track-selection entries with mime and strategy strings, and
 * updates a saved-track chip from a tag selection. Finally, it runs a password sign-in that stores
 * the session, email and second-factor state in SharedPreferences. run() turns every failure into
 * an unchecked rethrow of the same exception.
 */
package app.offline;

import app.account.AccountManager;
import app.actions.CatalogueStore;

import app.actions.BackgroundTask;
import actions.ComparisonTask;
import actions.PendingTask;
import app.actions.TagSetCallback;
import app.actions.ThrowingRunnable;

import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.offline.n_2;
import app.offline.o_2;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

import com.telmerix.radio.MainActivity;

import h1.b1_2;
import h1.o1_2;

import h5.k0_2;

import java.util.LinkedHashSet;
import java.util.List;

import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.session.SessionResult;

import media.mp4.ValueHolder;

import org.json.JSONObject;

import app.media.codec.e2_2;
import app.media.codec.g4_2;
import app.media.codec.m3_2;
import app.media.codec.u1_2;
import app.media.codec.v1_2;
import app.media.codec.x3;

import tasks.Chain;

public final class SignInTask
        implements o_2,
        TagSetCallback,
        ThrowingRunnable,
        ListenerSet.Event,
        AsyncFunction {
    /**
     * Only apply() switches on kind: 4 selects the PendingTask path, and any other value the
     * BackgroundTask path.
     */
    public final int kind;
    public final Object owner;
    public final Object other;
    public final Object extra;

    public SignInTask(Object owner, Object other, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.other = other;
        this.extra = extra;
    }

    @Override
    public void invoke(Object listener) {
        // Passes extra with the c.a field of each task's g4_2 state, first then second, to the
        // listener's P.
        ComparisonTask first = (ComparisonTask) owner;
        ComparisonTask second = (ComparisonTask) other;
        Integer value = (Integer) extra;
        b1_2 playerListener = (b1_2) listener;
        playerListener.P(
                value,
                ((g4_2) (first.state)).c.a,
                ((g4_2) (second.state)).c.a);

    }


    @Override
    public ListenableFuture apply(
            Object mediaItems) {
        switch (kind) {
            // Both branches wrap their task in a Chain and a kind-7 PendingTask, hand that with
            // session.l to Util.postOrRun, and return out. Only the inner task differs.
            case 4 -> {
                final e2_2 session = (e2_2) owner;
                final u1_2 controller = (u1_2) other;
                m3_2 window = (m3_2) extra;
                final Handler looper = session.l;
                // Kind 4 requires the incoming value to be a v1_2, and wraps it with the session
                // and window in a kind-16 PendingTask.
                PendingTask task = new PendingTask(
                        session,
                        window,
                        ((v1_2) mediaItems),
                        16);
                Chain chain = new Chain(
                        session,
                        controller,
                        task);
                SessionResult conditionJudge = new SessionResult(
                        0);
                final String unusedTag = Util.DEVICE;
                // out is returned at once; Util.postOrRun runs the processor right away when
                // already on the handler's thread and posts it otherwise, so out may finish before
                // or after apply returns.
                k0_2 out = new
                        k0_2();
                PendingTask processor = new PendingTask(
                        out,
                        chain,
                        conditionJudge,
                        7);
                Util.postOrRun(
                        looper,
                        processor);
                return out;
            }
            default -> {
                final e2_2 session = (e2_2) owner;
                final u1_2 controller = (u1_2) other;
                x3 result = (x3) extra;
                // The default branch requires the incoming value to be a List, which it passes to
                // a kind-8 BackgroundTask along with the x3 result.
                List records = (List) mediaItems;
                final Handler looper = session.l;
                BackgroundTask task = new BackgroundTask(
                        session,
                        result,
                        controller,
                        records,
                        8);
                Chain chain = new Chain(
                        session,
                        controller,
                        task);
                SessionResult conditionJudge = new SessionResult(
                        0);
                final String unusedTag = Util.DEVICE;
                k0_2 out = new k0_2();
                PendingTask processor = new PendingTask(
                        out,
                        chain,
                        conditionJudge,
                        7);
                Util.postOrRun(
                        looper,
                        processor);
                return out;
            }
        }
    }

    /**
     * Creates one n_2 for each of the enabledTracks.a tracks, taking capabilities[i] as its
     * support level, so that array must be at least as long.
     */
    @Override
    public ImmutableList g(int sampleIndex, o1_2 enabledTracks, int[] capabilities) {
        DefaultTrackSelector.Parameters parameters = (DefaultTrackSelector.Parameters) owner;
        String filterMimeExact = (String) other;
        String customStrategy = (String) extra;

        ImmutableList.Builder builder = ImmutableList.builder();
        for (int i = 0; i < enabledTracks.a; i++) {
            int supportLevel = capabilities[i];
            n_2 item = new n_2(
                    sampleIndex,
                    enabledTracks,
                    i,
                    parameters,
                    supportLevel,
                    filterMimeExact,
                    customStrategy);
            builder.add(item);
        }
        return builder.build();
    }

    @Override
    public void onTagsSelected(
            LinkedHashSet selectedTags) {
        MainActivity activity = (MainActivity) owner;
        RecyclerView recycler = (RecyclerView) other;
        TextView countChip = (TextView) extra;
        // Nothing happens unless the activity has a current screen and the recycler is still
        // attached to a parent.
        if (activity.currentScreenView != null
                && recycler.getParent() != null) {
            // An empty selection sets the chip text at once, while any other selection defers the
            // count to a kind-1 BackgroundTask through runWhenTracksReadyLater.
            if (selectedTags.isEmpty()) {
                countChip.setText("0 tracks saved");
            } else {
                activity.runWhenTracksReadyLater(
                        new BackgroundTask(
                                activity,
                                recycler,
                                selectedTags,
                                countChip,
                                1));
            }
        }
    }

    @Override
    public void run() {
        try {
            MainActivity activity = (MainActivity) owner;
            String email = (String) other;
            String password = (String) extra;
            AccountManager am = activity.apiClient;
            SharedPreferences prefs = (SharedPreferences) am.store;
            JSONObject payload = new JSONObject();
            // Only the email is trimmed; the password is sent exactly as typed.
            payload.put("email", email.trim());
            payload.put("password", password);
            ValueHolder res = AccountManager.sendRequest(
                    "POST",
                    CatalogueStore.backendUrl(activity) + "/auth/v1/token?grant_type=password",
                    payload,
                    null, null);
            String body = (String) res.payload;
            if (res.isSuccessCode()) {
                JSONObject json = AccountManager.parseJsonObject(body);
                // The session is saved before anything else is written, and the stored email
                // prefers the one in the returned user object, falling back to the trimmed input.
                am.saveSession(json, false);
                JSONObject user = json.optJSONObject("user");
                prefs.edit().putString("email", user != null
                        ? user.optString("email", email.trim())
                        : email.trim()).apply();
                String factorId = AccountManager.findVerifiedTotpFactor(user);
                // An empty factor ID marks the user signed in and clears pending_factor; any other
                // ID leaves signed_in false and stores the ID for a second step.
                if (factorId.isEmpty()) {
                    prefs.edit().putBoolean("signed_in", true).remove("pending_factor").apply();
                    am.refreshDisplayName();
                } else {
                    prefs.edit().putBoolean("signed_in", false).putString("pending_factor", factorId).apply();
                }
            } else {
                JSONObject error = AccountManager.parseJsonObject(body);
                // error_code is read first, then error, then an empty string.
                String code = error.optString("error_code", error.optString("error", ""));
                String msg;
                // invalid_credentials and invalid_grant share one message, and email_not_confirmed
                // gets its own.
                if ("invalid_credentials".equals(code)
                        || "invalid_grant".equals(code))
                    msg = "Email or password not recognised.";
                else if ("email_not_confirmed".equals(code))
                    msg = "Please verify your email first, then sign in.";
                else {
                    // For any other code, msg is tried and then error_description, and the result
                    // is trimmed.
                    String description = error.optString("msg", error.optString("error_description", ""));

                    if (description != null) msg = description.trim();
                    else msg = "";
                }

                // A blank message falls back to the generic text: an unknown code with an empty
                // msg and description shows "Email or password not recognised."
                throw new Exception(msg.isEmpty()
                        ? "Email or password not recognised." : msg);

            }
        } catch (Throwable thrown) {
            // Every Throwable, the Exception built above among them, leaves run() with its type
            // unchanged.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it on run().
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
