/*
 * Runs one of several deferred jobs on a worker or handler thread, chosen by the integer kind
 * given at construction, with the receiver and three untyped slots carrying that job's inputs. The
 * UI jobs rebuild the saved-track list, filter tracks for a playlist search, load artwork into the
 * memory cache, and read a download's stored state and report it through a LevelListener. The
 * remaining kinds forward media session and connection work to the receiver's own methods and
 * complete or fail the futures they were given. Each slot's meaning depends on kind, so a
 * constructor and the matching case in run must agree on which slot holds which value.
 */
package app.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.media3.common.util.Consumer;
import androidx.media3.exoplayer.offline.Download;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.ListenableFuture;

import com.telmerix.radio.MainActivity;

import core.ArtworkLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import app.media.codec.c4_2;
import app.media.codec.d4_2;
import app.media.codec.e2_2;
import app.media.codec.o1_2;
import app.media.codec.p1_2;
import app.media.codec.u1_2;
import app.media.codec.w1_2;
import app.media.codec.w2_2;
import app.media.codec.x3;
import app.media.codec.y2_2;

public final class BackgroundTask implements Runnable {
    /**
     * Selects the branch in run; kinds 0 to 9 have their own case and every other value falls to
     * the default branch.
     */
    public final int kind;
    /**
     * Holds the object the job acts on, such as an activity, loader, context or session; its type
     * depends on kind.
     */
    public final Object receiver;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Builds a download-status job (kind 3); the track goes in first and the download id in
     * second, which is where case 3 reads them.
     */
    public BackgroundTask(Context context, String downloadId, Track track, LevelListener levelListener) {
        this.kind = 3;
        this.receiver = context;
        this.second = downloadId;
        this.first = track;
        this.third = levelListener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Used only by the kind 7 loop, as the position in the item and bitmap lists.
        int index = 0;
        switch (this.kind) {
            case 0:
                ArtworkLoader loader = (ArtworkLoader) this.receiver;
                Track track = (Track) this.first;
                String source = (String) this.second;
                String cacheKey = (String) this.third;
                try {
                    // Any exception from the load is swallowed, so a failed or null load leaves
                    // the cache unchanged.
                    Bitmap bitmap = loader.loadArtwork(track, source, cacheKey, 1000);
                    if (bitmap != null) {
                        ((BitmapCache) loader.memoryCache).put(cacheKey, bitmap);
                        break;
                    }
                } catch (Exception ignored) {
                }
                break;
            case 1:
                MainActivity activity = (MainActivity) this.receiver;
                RecyclerView recyclerView = (RecyclerView) this.first;
                Set set = (LinkedHashSet) this.second;
                TextView textView = (TextView) this.third;
                // Skips the rebuild when no screen is shown or the list has been detached from its
                // parent.
                if (activity.currentScreenView != null && recyclerView.getParent() != null) {
                    ArrayList savedTracks = new ArrayList();
                    for (Track item : activity.allTracks) {
                        if (item != null) {
                            String id = item.key;
                            // Keeps only tracks whose key is in the saved set; tracks with a null
                            // key are never listed.
                            if (id != null && set.contains(id)) {
                                savedTracks.add(item);
                            }
                        }
                    }
                    // Sorts by the field picked by FieldSelector(1), ignoring case.
                    savedTracks.sort(Comparator.comparing(new FieldSelector(1), String.CASE_INSENSITIVE_ORDER));
                    TrackAdapter trackAdapter = new TrackAdapter(new TrackActionHandler(activity, savedTracks, 1), new TrackClickListener(activity, 1), "Play", "Playlist");
                    recyclerView.setAdapter(trackAdapter);
                    trackAdapter.setTracks(savedTracks);
                    // Picks the singular form only for exactly one track, so 1 gives "1 track
                    // saved" and 0 or 3 give "0 tracks saved" or "3 tracks saved".
                    textView.setText(String.format(Locale.getDefault(), savedTracks.size() == 1 ? "%d track saved" : "%d tracks saved", Integer.valueOf(savedTracks.size())));
                }
                break;
            case 2:
                MainActivity owner = (MainActivity) this.receiver;
                EditText editText = (EditText) this.first;
                LocalPlaylist localPlaylist = (LocalPlaylist) this.second;
                TrackAdapter resultsAdapter = (TrackAdapter) this.third;
                // The query is trimmed and lower-cased once, so " Rock " becomes "rock" and
                // matches a tag "Classic Rock".
                String query = editText.getText().toString().trim().toLowerCase(Locale.ROOT);
                ArrayList matches = new ArrayList();
                for (Track candidate : owner.allTracks) {
                    String candidateId = candidate.key;
                    // Leaves out tracks already in the playlist; a track with a null key is always
                    // a candidate.
                    if (candidateId == null || !localPlaylist.tracks.contains(candidateId)) {
                        // An empty query matches every candidate; otherwise title, artist, album
                        // and then tags are tried in turn, and the first substring hit ends the
                        // checks.
                        boolean matched = query.isEmpty();
                        if (!matched) {
                            matched = candidate.title.toLowerCase(Locale.ROOT).contains(query);
                        }
                        if (!matched) {
                            String artist = candidate.artist;
                            if (artist != null) {
                                matched = artist.toLowerCase(Locale.ROOT).contains(query);
                            }
                        }
                        if (!matched) {
                            String album = candidate.album;
                            if (album != null) {
                                matched = album.toLowerCase(Locale.ROOT).contains(query);
                            }
                        }
                        if (!matched) {
                            Iterator<String> tagIterator = candidate.tags.iterator();
                            while (true) {
                                if (!tagIterator.hasNext()) {
                                    break;
                                }
                                String tag = tagIterator.next();
                                if (tag != null && tag.toLowerCase(Locale.ROOT).contains(query)) {
                                    matched = true;
                                    break;
                                }
                            }
                        }
                        if (matched) {
                            matches.add(candidate);
                        }
                    }
                }
                resultsAdapter.setTracks(matches);
                break;
            case 3:
                Context context = (Context) this.receiver;
                String downloadId = (String) this.second;
                Track downloadTrack = (Track) this.first;
                LevelListener levelListener = (LevelListener) this.third;
                // Starts at level 1 with zero progress, and these values are reported unchanged
                // when the download is unknown or the index read throws an IOException.
                int state = 1;
                float progress = 0.0f;
                try {
                    Download download = CatalogueStore.getDownloadManager(context).getDownloadIndex().getDownload(downloadId);
                    if (download != null) {
                        // Map the stored download state to the level reported to the listener.
                        switch (download.state) {
                            case Download.STATE_QUEUED:
                            case Download.STATE_STOPPED:
                                state = 2;
                                break;
                            case Download.STATE_DOWNLOADING:
                                state = 3;
                                break;
                            case Download.STATE_COMPLETED:
                                state = 4;
                                break;
                            case Download.STATE_FAILED:
                                state = 5;
                                break;
                            case Download.STATE_REMOVING:
                            case Download.STATE_RESTARTING:
                                state = 6;
                                break;
                            default:
                                state = 1;
                                break;
                        }
                        float percent = download.getPercentDownloaded();
                        // A negative percentage means the download index has no percentage yet, so
                        // progress stays at 0.
                        if (percent >= 0.0f) {
                            progress = percent;
                        }
                    }
                } catch (IOException ignored) {
                }
                // Artwork is prefetched only once the download has completed (level 4).
                if (state == 4) {
                    ArtworkCache.prefetch(context, downloadTrack);
                }
                // Copies the results into fresh locals so the lambda captures values that are not
                // reassigned.
                int reportedState = state;
                float reportedProgress = progress;
                // The listener is called through ArtworkCache.mainHandler rather than on the
                // thread running this task.
                ArtworkCache.mainHandler.post(() -> levelListener.onLevelChanged(reportedState, reportedProgress));
                break;
            case 4:
                ((p1_2) this.receiver).n.execute(new BackgroundTask2((p1_2) this.receiver, (q3.z_2) this.third, (String) this.second, (Bundle) this.first));
                break;
            case 5:
                p1_2 foregroundStarter = (p1_2) this.receiver;
                h5.i future = (q3.a0_2) this.first;
                o1_2 pendingCall = (o1_2) this.second;
                w1_2 serviceIntent = (w1_2) this.third;
                try {
                    // Keeps the ExecutionException handler reachable.
                    if (false) {
                        throw (ExecutionException) null;
                    }
                    // A zero timeout makes this a poll: if the future is not done yet, the
                    // TimeoutException branch runs instead of waiting.
                    q3.z_2 result = (q3.z_2) future.get(0L, TimeUnit.MILLISECONDS);
                    if (foregroundStarter.e(serviceIntent)) pendingCall.j.l(pendingCall.k, false);
                    result.D(pendingCall);
                } catch (CancellationException | ExecutionException | InterruptedException | TimeoutException ignored) {
                    // Cancellation, failure, interruption or an unfinished future all lead to this
                    // single fallback call with the service intent.
                    foregroundStarter.j.m(serviceIntent);
                }
                break;
            case 6:
                e2_2 sessionImpl = (e2_2) this.receiver;
                r.n_2 resultFuture = (r.n_2) this.first;
                u1_2 connectionToken = (u1_2) this.second;
                b2.e dispatcher = (b2.e) this.third;
                try {
                    // A RuntimeException from the call fails the same future through i instead of
                    // escaping from run.
                    resultFuture.k(sessionImpl.d(connectionToken, dispatcher));
                } catch (RuntimeException e) {
                    resultFuture.i(e);
                }
                break;
            case 7:
                w2_2 owningStub = (w2_2) this.receiver;
                AtomicInteger atomicInteger = (AtomicInteger) this.first;
                ArrayList items = (ArrayList) this.second;
                ArrayList bitmapFutures = (ArrayList) this.third;
                // Each finished bitmap load runs this task once; only the run that brings the
                // shared counter up to the item count builds the queue, so with 3 items only the
                // third run does.
                if (atomicInteger.incrementAndGet() == items.size()) {
                    ArrayList queue = new ArrayList<>();
                    while (index < bitmapFutures.size()) {
                        ListenableFuture bitmapFuture = (ListenableFuture) bitmapFutures.get(index);
                        Bitmap bitmap = null;
                        if (bitmapFuture != null) {
                            try {
                                // A cancelled or failed load is logged and the item is still
                                // queued with a null bitmap.
                                bitmap = (Bitmap) i1.h_2.M(bitmapFuture);
                            } catch (CancellationException | ExecutionException e2) {
                                androidx.media3.common.util.Log.e("MediaSessionLegacyStub", "Failed to get bitmap", e2);
                            }
                        }
                        r3.z_2 description = q3.u_2.f((androidx.media3.common.MediaItem) items.get(index), bitmap);
                        // The queue id is the item's position in the list, so the third item gets
                        // id 2.
                        long queueId = index == -1 ? -1L : index;
                        queue.add(new r3.j0_2(null, description, queueId));
                        index++;
                    }
                    y2_2.C(((y2_2) owningStub.n).o, queue);
                }
                break;
            case 8:
                e2_2 session = (e2_2) this.receiver;
                x3 listener = (x3) this.first;
                u1_2 connectionToken2 = (u1_2) this.second;
                List list = (List) this.third;
                // Nothing happens when l() reports true on the session.
                if (!session.l()) {
                    session.x();
                    listener.e(session.t, connectionToken2, list);
                }
                break;
            case 9:
                c4_2 binderRegistry = (c4_2) this.receiver;
                e2_2 connectingSession = (e2_2) this.first;
                u1_2 connectionToken3 = (u1_2) this.second;
                q3.o_2 pendingRequest = (q3.o_2) this.third;
                // When l() is true the token is removed from the registry map and the pending
                // request goes to d4_2.i; otherwise the callback is attached to the connect future
                // and run through the executor built from the registry.
                if (connectingSession.l()) {
                    binderRegistry.d.remove(connectionToken3);
                    d4_2.i(pendingRequest);
                } else {
                    ListenableFuture connectFuture = connectingSession.o(connectionToken3);
                    b1.g_2 callback = new b1.g_2(binderRegistry, connectionToken3, connectingSession, pendingRequest);
                    q1.e0_2 executor = new q1.e0_2(6, binderRegistry);
                    connectFuture.addListener(new h5.x_2(connectFuture, callback, 0), executor);
                }
                break;
            default:
                e2_2 owningSession = (e2_2) this.receiver;
                h5.i completion = (h5.k0_2) this.first;
                Consumer consumer = (Consumer) this.second;
                ListenableFuture pendingFuture = (ListenableFuture) this.third;
                // When l() is true the consumer is skipped, but the completion still receives
                // null.
                if (owningSession.l()) {
                    completion.l(null);
                } else {
                    try {
                        consumer.accept(pendingFuture);
                        completion.l(null);
                    } catch (Throwable th) {
                        // Any Throwable from the consumer fails the completion instead of escaping
                        // from run.
                        completion.m(th);
                    }
                }
                break;
        }
    }

    /**
     * General constructor that stores each argument in the slot of the same name; the caller must
     * pass the slot layout that the chosen kind's case reads.
     */
    public BackgroundTask(Object receiver, Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.receiver = receiver;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Builds a kind 4 job; the string goes in second, the bundle in first and the result in third,
     * matching case 4.
     */
    public BackgroundTask(p1_2 foregroundStarter, w1_2 serviceIntent, String str, Bundle bundle, q3.z_2 result) {
        this.kind = 4;
        this.receiver = foregroundStarter;
        this.second = str;
        this.first = bundle;
        this.third = result;
    }
}
