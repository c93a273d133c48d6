/*
 * One callback object stands in for many single-method interfaces, and kind decides which
 * behaviour a method runs. target holds the one value captured for that behaviour, and each method
 * casts it to its own type. The behaviours cover Guava Function steps, a FLAC timestamp-to-sample
 * mapping, applying a media session connection result to a controller state, ListenerSet events
 * forwarded to player listeners, building track-selection lists and refreshing a saved-track count
 * label. Both fields are final, so instances hold no changing state. A caller must pair the kind
 * and target with the interface method it will use, otherwise a cast throws ClassCastException.
 */
package app.offline;

import app.actions.TagSetCallback;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.PendingIntent;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.TextView;

import androidx.lifecycle.y_2;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Metadata;
import androidx.media3.common.Player;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.Log;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.FlacStreamMetadata;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionResult;

import app.offline.j;
import app.offline.o_2;

import c5.j1_2;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;

import h1.b1_2;
import h1.o1_2;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import n3.c0_2;

import app.media.codec.c3_2;
import app.media.codec.c4_2;
import app.media.codec.d2_2;
import app.media.codec.d4_2;
import app.media.codec.e1_2;
import app.media.codec.e2_2;
import app.media.codec.g4_2;
import app.media.codec.h1_2;
import app.media.codec.i4_2;
import app.media.codec.q4;
import app.media.codec.t1_2;
import app.media.codec.t4_2;
import app.media.codec.u1_2;
import app.media.codec.w3_2;
import app.media.codec.z0_2;
import app.media.codec.z3_2;
import app.media.codec.z_2;

// Each callback below picks its behaviour by kind; target holds the captured value.
public final class Dispatcher implements o_2, Function, Consumer, TagSetCallback, g2.f_2, l1.u_2, ListenerSet.Event, h1_2, d2_2, z3_2,
        w3_2 {
    /**
     * Chooses the branch in the methods that switch; methods without a switch ignore it, so
     * several kinds can share a target type.
     */
    public final int kind;
    /**
     * The only captured value; it is read, never replaced, and is cast afresh in every method.
     */
    public final Object target;

    public Dispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The int argument is discarded and kind is fixed at 24, which no case label matches, so
     * c(z0_2) takes its default branch and reads target as this PendingIntent.
     */
    public Dispatcher(int unusedKind, PendingIntent target) {
        this.kind = 24;
        this.target = target;
    }

    /**
     * Hands only the command to the captured Consumer; controller plays no part.
     */
    @Override
    public void a(i4_2 command, u1_2 controller) {
        ((Consumer) target).accept(command);
    }

    /**
     * Fixes kind at 25 so the instance is meant for b(t1_2, int), which reads the command back out
     * of target.
     */
    public Dispatcher(SessionCommand target) {
        this.kind = 25;
        Bundle bundle = Bundle.EMPTY;
        this.target = target;
    }

    /**
     * Delivers the captured session command to the sink under the caller's sequence number.
     */
    @Override
    public void b(t1_2 sink, int seq) throws RemoteException {
        SessionCommand target = (SessionCommand) this.target;
        Bundle bundle = Bundle.EMPTY;
        sink.e(
                seq,
                target);
    }

    /**
     * Every accepted value is cast to d3.a_2 before it is added to the captured builder, so any
     * other type throws here.
     */
    @Override
    public void accept(Object value) {
        ((ImmutableList.Builder) target).add((d3.a_2) value);
    }

    /**
     * Kind 3 pairs a map entry with the Dispatcher held in target; every other kind treats target
     * as c3_2 and the input as a Throwable.
     */
    @Override
    public Object apply(
            Object obj) {
        switch (this.kind) {
            case 3:
                Dispatcher self = (Dispatcher) this.target;
                Map.Entry e = (Map.Entry) obj;
                // getClass() serves as the null check: a null entry throws NullPointerException
                // before any j1_2 is built.
                e.getClass();
                return new j1_2(
                        e,
                        self);
            default:
                c3_2 callback = (c3_2) this.target;
                Throwable error = (Throwable) obj;
                callback.getClass();
                // The SDK test runs first because ForegroundServiceStartNotAllowedException exists
                // only from API 31; only that error posts a kind-20 y_2 to the callback's handler,
                // and FALSE is returned either way.
                if (Build.VERSION.SDK_INT >= 31 && (error instanceof ForegroundServiceStartNotAllowedException))
                    callback.l.post(new y_2(
                            20,
                            callback));
                return Boolean.FALSE;
        }
    }

    /**
     * Kinds 4 and 2 pass only item to the target Function and drop first; other kinds read target
     * as a Maps.EntryTransformer and item as a List, and build a c5.o1_2 bound to first for
     * c5.s_2.v.
     */
    public Object j(
            Object first,
            Object item) {
        switch (this.kind) {
            case 4:
                return ((Function) this.target).apply(
                        item);
            case 2:
                return ((Function) this.target).apply(
                        item);
            default:
                Maps.EntryTransformer self = (Maps.EntryTransformer) this.target;
                List list = (List) item;
                return c5.s_2.v(
                        new c5.o1_2(
                                self,
                                first,
                                0),
                        list);
        }
    }

    /**
     * Reads target as FLAC stream metadata and takes timestamp in microseconds, which is why the
     * divisor is 1,000,000.
     */
    @Override
    public long h(long timestamp) {
        FlacStreamMetadata streamMetadata = (FlacStreamMetadata) this.target;
        // Multiplying before dividing means integer division drops only the final remainder. For
        // example, timestamp 2,000,000 with sampleRate 48,000 gives 96,000, which is then clamped
        // into 0..totalSamples-1.
        return Util.constrainValue(
                timestamp * streamMetadata.sampleRate / 1000000L,
                0L,
                streamMetadata.totalSamples - 1L);
    }

    /**
     * Kind 13 sends the buffer to g2.a_2.c and every other kind to g2.a_2.d; both receive the
     * target's c field.
     */
    @Override
    public void e(long time, ParsableByteArray buffer) {
        switch (this.kind) {
            case 13:
                g2.a_2.c(time, buffer, ((c0_2) this.target).c);
                return;
            default:
                g2.a_2.d(time, buffer, ((c0_2) this.target).c);
                return;
        }
    }

    @Override
    public void c(
            z0_2 state) {
        switch (this.kind) {
            case 22:
                // Kind 22 copies a connection result from request into the controller state.
                q3.k_2 request = (q3.k_2) this.target;
                state.getClass();
                q3.q_2 sessionBinder = request.c;
                t4_2 sessionToken = state.e;
                z_2 callback = state.a;
                Bundle connectionHints = request.i;
                ImmutableList commandButtonHolders = request.n;
                // A non-null D means a result was already applied; a second one is logged,
                // reported through callback.a(), and changes nothing.
                if (state.D != null) {
                    Log.w(
                            "MCImplBase",
                            "Cannot be notified about the connection result many times. Probably a bug or malicious app.");
                    callback.a();
                    return;
                }
                // D is set before the other fields so that any later call for this state hits the
                // duplicate check above.
                state.D = sessionBinder;
                state.q = request.j;
                state.r = request.d;
                state.w = request.e;
                state.x = request.f;
                state.y = request.g;
                // z is derived from x and y, which were just copied from the request, so it has to
                // follow those assignments.
                Player.Commands availableCommands = state.z = state.S0(
                        state.x,
                        state.y);
                ImmutableList mediaItems = request.k;
                state.s = mediaItems;
                state.t = request.l;
                // u reads t, s, w and z, and v then reads u, so this order must hold; moving
                // either call earlier would use stale values.
                state.u = z0_2.q1(
                        state.t,
                        mediaItems,
                        state.w,
                        availableCommands,
                        connectionHints);
                state.v = z0_2.p1(
                        state.u,
                        state.s,
                        request.i,
                        state.w,
                        state.z,
                        request.b);
                b5.t_2 builder = new b5.t_2(4);
                for (int i2 = 0; i2 < commandButtonHolders.size(); i2++) {
                    q3.d_2 holder = (q3.d_2)
                            commandButtonHolders.get(
                                    i2);
                    SessionCommand result = holder.a;
                    // Only holders whose command has commandCode 0 are kept, keyed by customAction.
                    if (result != null && result.commandCode == 0)
                        builder.n(
                                result.customAction,
                                holder);
                }
                builder.b(
                        true);
                MediaSession.Token token =
                        request.m;
                // When the request carries no platform token, the one from the existing session
                // token is used; if both are null, no MediaController is made and E is left as it
                // was.
                if (token == null) {
                    token = sessionToken.a.k();
                }
                if (token != null) {
                    MediaController controller = new MediaController(
                            state.d,
                            token);
                    state.E = controller;
                }

                try {
                    sessionBinder.asBinder().linkToDeath(
                            state.g,
                            0);
                } catch (RemoteException unused) {
                    callback.a();
                    return;
                }

                // The new token mixes fields of the previous session token with values from the
                // request.
                state.n = new t4_2(
                        sessionToken.a.a(),
                        request.a,
                        request.b,
                        sessionToken.a.c(),
                        request.c,
                        request.h,
                        token,
                        request.o);
                state.I = connectionHints;
                // Q0 runs only once every field above is filled, so it sees a complete connection.
                callback.Q0();
                return;
            case 23:
                // Kind 23 applies a q4 update only if K0() holds, k is empty, the update's c is
                // strictly greater than the current one's, and d4_2.e accepts the pair; with
                // current.c 5 and update.c 5 the update is dropped.
                q4 update = (q4) this.target;
                if (!state.K0())
                    return;
                if (!state.k.isEmpty())
                    return;
                q4 current = state.q.c;
                if (current.c < update.c && d4_2.e(update, current)) {
                    state.q = state.q.j(update);
                }
                return;
            default:
                // The remaining kinds, 24 among them, store a new PendingIntent; an intent equal
                // to the stored one returns early, and Objects.equals also counts two nulls as
                // equal.
                PendingIntent intent = (PendingIntent) this.target;
                if (!state.K0())
                    return;
                if (Objects.equals(
                        state.r,
                        intent))
                    return;
                state.r = intent;
                z_2 mediaController = state.a;
                mediaController.getClass();
                // Whether the current thread runs the controller's looper is passed to i1.h_2.r.
                boolean onLooperThread = Looper.myLooper() == mediaController.e.getLooper();
                i1.h_2.r(
                        onLooperThread);
                mediaController.d.getClass();
                return;
        }

    }

    @Override
    public Object d(e2_2 player, u1_2 controller,
                    int seq) {
        switch (this.kind) {
            case 27:
                w3_2 progress = (w3_2) this.target;
                h5.z_2 done = h5.z_2.k;
                // When player.l() is true, the call returns done at once, so x(), the progress
                // callback and O0 are all skipped.
                if (player.l())
                    return
                            done;
                // x() runs before the progress callback reads player.t, and the result is reported
                // through O0 only after that.
                player.x();
                progress.a(
                        player.t,
                        controller);
                SessionResult result = new SessionResult(
                        0);
                c4_2.O0(
                        player,
                        controller,
                        seq,
                        result);
                return
                        done;
            default:
                // Other kinds give the player a one-item list holding target, with index -1 and
                // position Long.MIN_VALUE + 1 passed through to player.s.
                return player.s(
                        controller,
                        ImmutableList.of(
                                (MediaItem) this.target),
                        -1,
                        -9223372036854775807L);
        }
    }

    @Override
    public void invoke(
            Object listener) {
        // Kinds 16 to 19 forward cues, the P field of the z_2's a, metadata, or a list; any other
        // kind forwards B from the e1_2's p.a, read as g4_2.
        switch (this.kind) {
            case 16: {
                CueGroup value = (CueGroup) this.target;
                b1_2 playerListener = (b1_2) listener;
                playerListener.L(
                        value);
                return;
            }
            case 17: {
                q1.z_2 value = (q1.z_2) this.target;
                b1_2 playerListener = (b1_2) listener;
                playerListener.O(
                        value.a.P);
                return;
            }
            case 18: {
                Metadata value = (Metadata) this.target;
                b1_2 playerListener = (b1_2) listener;
                playerListener.I(
                        value);
                return;
            }
            case 19: {
                List value = (List) this.target;
                b1_2 playerListener = (b1_2) listener;
                playerListener.r(
                        value);
                return;
            }
            default: {
                e1_2 value = (e1_2) this.target;
                b1_2 playerListener = (b1_2) listener;
                playerListener.O(
                        ((g4_2) value.p.a).B);
                return;
            }
        }
    }

    /**
     * Builds one j for each of the ts.a tracks, pairing track i with support[i], so support needs
     * at least ts.a entries.
     */
    @Override
    public ImmutableList g(
            int idx,
            o1_2 ts,
            int[] support) {
        DefaultTrackSelector.Parameters parameters = (DefaultTrackSelector.Parameters) this.target;
        ImmutableList.Builder list = ImmutableList.builder();
        int i = 0;
        while (i < ts.a) {
            list.add(
                    new j(
                            idx,
                            ts,
                            i,
                            parameters,
                            support[i]));
            ++i;
        }
        return list.build();
    }

    @Override
    public void onTagsSelected(
            LinkedHashSet tags) {
        TextView countText = (TextView) this.target;
        // Only a size of exactly one takes the singular: 1 shows "↓   1 track saved offline",
        // while 0 or 3 use "tracks".
        countText.setText("↓   " + tags.size() + (tags.size() == 1 ? " track saved offline" : " tracks saved offline"));
    }
}
