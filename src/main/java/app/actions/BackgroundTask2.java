/*
 * Runs one of many unrelated jobs picked by type, each reading its inputs from the three Object
 * slots and casting them to what that job expects. Types 0 to 19 each have their own branch, and
 * any other value runs the emoji metadata load. The app-level branches download artwork to a file
 * with cancel checks, report task failures on the UI thread, refresh views only while they are
 * still current, and update the player's metadata. The other branches pass media, session, audio
 * and DRM events on to other objects. Branches 0, 1 and 3 touch views directly, so they need the
 * UI thread.
 */
package app.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.emoji2.text.EmojiCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.util.ConditionVariable;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.media3.exoplayer.source.MediaLoadData;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.session.SessionCommand;
import androidx.media3.session.SessionCommands;
import androidx.media3.session.SessionResult;

import com.google.common.collect.ImmutableList;
import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.ListenableFuture;

import com.telmerix.radio.MainActivity;
import com.telmerix.radio.PlaybackService;
import com.telmerix.radio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

import app.media.codec.a2_2;
import app.media.codec.c2_2;
import app.media.codec.d4_2;
import app.media.codec.e2_2;
import app.media.codec.i2_2;
import app.media.codec.i4_2;
import app.media.codec.m3_2;
import app.media.codec.p1_2;
import app.media.codec.u1_2;
import app.media.codec.v1_2;
import app.media.codec.y2_2;

public final class BackgroundTask2 implements Runnable {
    /**
     * The slots hold the selected job's inputs; their types depend on type and are cast in each
     * branch, so an object of the wrong class fails with ClassCastException when run.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Picks the branch in run; the two typed constructors fix it at 13 and 2.
     */
    public final int type;

    public BackgroundTask2(Object first, Object second, Object third, int type) {
        this.type = type;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Builds a type 13 job that sends action with args through controller.
     */
    public BackgroundTask2(p1_2 owner, q3.z_2 controller, String action, Bundle args) {
        this.type = 13;
        this.first = controller;
        this.second = action;
        this.third = args;
    }

    /**
     * Builds a type 2 job: task runs, and its failures are reported on mainActivity, with message
     * used for the toast.
     */
    public BackgroundTask2(MainActivity mainActivity, ThrowingRunnable task, String message) {
        this.type = 2;
        this.first = mainActivity;
        this.third = task;
        this.second = message;
    }

    @Override
    public final void run() {
        int taskType = this.type;
        Object secondValue = this.second;
        Object thirdValue = this.third;
        Object firstValue = this.first;
        switch (taskType) {
            case 0:
                // Expects first to be a list of image views, second a request key string and third
                // the bitmap.
                Object requestKey = this.second;
                for (ImageView imageView : (List<ImageView>) this.first) {
                    // Only views whose artwork_request_key tag still equals this key get the
                    // bitmap, so a view retagged for another request keeps its image.
                    if (((String) requestKey).equals(imageView.getTag(R.id.artwork_request_key))) {
                        imageView.setImageBitmap((Bitmap) thirdValue);
                    }
                }
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) firstValue;
                // The filter runs only while secondValue is still the activity's current screen
                // view; otherwise the job does nothing.
                if (mainActivity.currentScreenView == ((View) secondValue)) {
                    ((PlaylistFilter) thirdValue).run();
                    return;
                }
                return;
            case 2:
                MainActivity reportingActivity = (MainActivity) firstValue;
                ThrowingRunnable task = (ThrowingRunnable) thirdValue;
                String errorMessage = (String) secondValue;
                try {
                    task.run();
                    return;
                } catch (AuthException authException) {
                    reportingActivity.runOnUiThread(new ErrorHandler(reportingActivity, authException, 1));
                    return;
                } catch (Exception failure) {
                    // With a null message a failure is dropped silently; otherwise ArtworkLoader
                    // kind 1 shows the message as a toast with the sync hint appended.
                    if (errorMessage != null) {
                        reportingActivity.runOnUiThread(new ArtworkLoader(reportingActivity, errorMessage, 1));
                        return;
                    }
                    return;
                }
            case 3:
                MainActivity buttonOwner = (MainActivity) firstValue;
                Button button = (Button) secondValue;
                Track track = (Track) thirdValue;
                // Skips the update if the button has since been replaced as offlineButton or is
                // detached from its window.
                if (button == buttonOwner.offlineButton && button.isAttachedToWindow()) {
                    buttonOwner.updateOfflineButtons(track);
                    return;
                }
                return;
            case 4:
                File targetFile = (File) firstValue;
                String cacheKey = (String) secondValue;
                String downloadUrl = (String) thirdValue;
                // cancelledKeys is checked before connecting, after each chunk is read and after
                // the copy ends, so a cancel takes effect at the next of these points.
                ConcurrentHashMap.KeySetView cancelledKeys = ArtworkCache.removedIds;
                ConcurrentHashMap.KeySetView pendingKeys = ArtworkCache.queuedDownloads;
                // The body goes first to the target's name plus .tmp in the same folder, so the
                // target is replaced only once a complete, non-empty body is on disk.
                File tempFile = new File(targetFile.getParentFile(), targetFile.getName() + ".tmp");
                HttpURLConnection connection = null;
                try {
                    if (cancelledKeys.contains(cacheKey)) {
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        // Each exit path removes cacheKey from pendingKeys, so the key does not
                        // stay marked as queued after this job ends.
                        pendingKeys.remove(cacheKey);
                        return;
                    }
                    connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                    // The connect timeout is 10000 ms; the read timeout is 15000 ms per read call.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(15000);
                    connection.setDoInput(true);
                    connection.connect();
                    if (connection.getResponseCode() != 200) {
                        connection.disconnect();
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        pendingKeys.remove(cacheKey);
                        return;
                    }
                    File parentFile = targetFile.getParentFile();
                    if (parentFile != null && !parentFile.exists()) {
                        parentFile.mkdirs();
                    }
                    // Set when the key gets cancelled while the body is still being copied
                    boolean cancelled = false;
                    try (InputStream inputStream = connection.getInputStream();
                         FileOutputStream outputStream = new FileOutputStream(tempFile)) {
                        // Copies in 16384-byte chunks; read returns -1 at end of stream, which
                        // flushes and ends the loop.
                        byte[] buffer = new byte[16384];
                        while (true) {
                            int read = inputStream.read(buffer);
                            if (read == -1) {
                                outputStream.flush();
                                break;
                            }
                            // A chunk read after cancellation is not written, and the loop stops.
                            if (cancelledKeys.contains(cacheKey)) {
                                cancelled = true;
                                break;
                            }
                            outputStream.write(buffer, 0, read);
                        }
                    }
                    // Checked again after the streams close, to catch a cancel that arrived during
                    // the last chunk or the flush.
                    if (cancelled || cancelledKeys.contains(cacheKey)) {
                        connection.disconnect();
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        pendingKeys.remove(cacheKey);
                        return;
                    }
                    // A zero-length body is discarded instead of replacing the target.
                    if (tempFile.length() <= 0) {
                        connection.disconnect();
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        pendingKeys.remove(cacheKey);
                        return;
                    }
                    // How renameTo treats an existing destination depends on the platform, so the
                    // old target is deleted first.
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    // If the rename fails, the bytes are copied with ArtworkCache.copyFile and the
                    // temp file is deleted.
                    if (!tempFile.renameTo(targetFile)) {
                        ArtworkCache.copyFile(tempFile, targetFile);
                        tempFile.delete();
                    }
                    connection.disconnect();
                    // Final cleanup in case the copy path left the temp file behind.
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    pendingKeys.remove(cacheKey);
                    return;
                } catch (Exception downloadFailure) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    pendingKeys.remove(cacheKey);
                    return;
                } catch (Throwable fatal) {
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    pendingKeys.remove(cacheKey);
                    throw fatal;
                }
            // Applies a title and artwork to the current item; nothing happens when there is no
            // player or no current item.
            case 5:
                String title = (String) secondValue;
                String artworkUrl = (String) thirdValue;
                PlaybackService playbackService = (PlaybackService) firstValue;
                ExoPlayer player = playbackService.player;
                if (player != null) {
                    // A null or empty title falls back to the station_name string.
                    if (title == null || title.isEmpty()) {
                        title = playbackService.getString(R.string.station_name);
                    }
                    if (artworkUrl == null || artworkUrl.isEmpty()) {
                        // Missing artwork falls back to the radio_artwork drawable, through an
                        // android.resource URI built from the package name and the resource id.
                        artworkUrl = "android.resource://" + playbackService.getPackageName() + "/" + R.drawable.radio_artwork;
                    }
                    Uri artworkUri = Uri.parse(artworkUrl);
                    MediaMetadata.Builder metadataBuilder = new MediaMetadata.Builder();
                    metadataBuilder.setTitle(title);
                    // The artist is always the station name, whatever title was given.
                    metadataBuilder.setArtist(playbackService.getString(R.string.station_name));
                    metadataBuilder.setArtworkUri(artworkUri);
                    MediaMetadata metadata = metadataBuilder.build();
                    MediaItem currentItem = player.getCurrentMediaItem();
                    if (currentItem != null) {
                        MediaItem.Builder itemBuilder = currentItem.buildUpon();
                        itemBuilder.setMediaMetadata(metadata);
                        MediaItem updatedItem = itemBuilder.build();
                        // Replaces the item at its current index with a copy that keeps everything
                        // except the metadata.
                        player.replaceMediaItem(player.getCurrentMediaItemIndex(), updatedItem);
                        return;
                    }
                    return;
                }
                return;
            case 6:
                // Chains sourceFuture into outputFuture through transform, taking sourceResult
                // from i1.h_2.M.
                ListenableFuture sourceFuture = (ListenableFuture) firstValue;
                h5.k0_2 outputFuture = (h5.k0_2) secondValue;
                AsyncFunction transform = (AsyncFunction) thirdValue;
                Object sourceResult;
                try {
                    sourceResult = i1.h_2.M(sourceFuture);
                } catch (CancellationException cancellation) {
                    // A cancelled source cancels outputFuture, passing false.
                    outputFuture.cancel(false);
                    return;
                } catch (ExecutionException executionException) {
                    // The wrapped cause is passed on; if getCause is null, the ExecutionException
                    // itself is passed instead.
                    Throwable cause = executionException.getCause();
                    if (cause == null) {
                        cause = executionException;
                    }
                    outputFuture.m(cause);
                    return;
                } catch (RuntimeException | Error failure) {
                    outputFuture.m(failure);
                    return;
                }
                try {
                    // A transform that throws is caught and passed to m, like a source failure.
                    outputFuture.n(transform.apply(sourceResult));
                } catch (Throwable failure) {
                    outputFuture.m(failure);
                }
                return;
            case 7:
                h5.k0_2 pendingFuture = (h5.k0_2) firstValue;
                b.k_2 completionTask = (b.k_2) secondValue;
                SessionResult result = (SessionResult) thirdValue;
                try {
                    // completionTask and l run only if pendingFuture.j is not an h5.b_2; a throw
                    // from either is passed to m.
                    if (!(pendingFuture.j instanceof h5.b_2)) {
                        completionTask.run();
                        pendingFuture.l(result);
                        return;
                    }
                    return;
                } catch (Throwable failure) {
                    pendingFuture.m(failure);
                    return;
                }
            case 8:
                q1.v0_2 playerListener = (q1.v0_2) firstValue;
                // Rebuilds the tracker's period queue from queueBuilder, using its first entry as
                // head and newPeriodId as latest.
                ImmutableList.Builder queueBuilder = (ImmutableList.Builder) secondValue;
                MediaSource.MediaPeriodId newPeriodId = (MediaSource.MediaPeriodId) thirdValue;
                r1.d_2 analyticsCollector = playerListener.c;
                ImmutableList periodList = queueBuilder.build();
                PeriodQueueTracker tracker = analyticsCollector.m;
                Player analyticsPlayer = analyticsCollector.p;
                // These getClass calls act as null checks: a null player or tracker throws
                // NullPointerException before any field changes.
                analyticsPlayer.getClass();
                tracker.getClass();
                tracker.periodQueue = ImmutableList.copyOf(periodList);
                // With an empty list the queue becomes empty, while headPeriodId and
                // latestPeriodId keep their previous values.
                if (!periodList.isEmpty()) {
                    tracker.headPeriodId = (MediaSource.MediaPeriodId) periodList.get(0);
                    newPeriodId.getClass();
                    tracker.latestPeriodId = newPeriodId;
                }
                // currentPeriodId is computed only when it is unset; an existing value is kept.
                if (tracker.currentPeriodId == null) {
                    tracker.currentPeriodId = PeriodQueueTracker.findCurrentPeriodId(analyticsPlayer, (ImmutableList) tracker.periodQueue, (MediaSource.MediaPeriodId) tracker.headPeriodId, (Timeline.Period) tracker.period);
                }
                // The timeline update runs last, after the queue, head and latest are in place.
                tracker.updateTimeline(analyticsPlayer.getCurrentTimeline());
                return;
            case 9:
                q1.b1_2 eventSource = (q1.b1_2) firstValue;
                Pair periodPair = (Pair) secondValue;
                // The pair carries an Integer index and a MediaPeriodId, which are passed with the
                // error to D.
                Exception error = (Exception) thirdValue;
                ((r1.d_2) eventSource.k.j).D(((Integer) periodPair.first).intValue(), (MediaSource.MediaPeriodId) periodPair.second, error);
                return;
            case 10:
                q1.b1_2 eventSource2 = (q1.b1_2) firstValue;
                Pair periodPair2 = (Pair) secondValue;
                // Same unpacking of the pair as above, passed with loadData to N.
                MediaLoadData loadData = (MediaLoadData) thirdValue;
                ((r1.d_2) eventSource2.k.j).N(((Integer) periodPair2.first).intValue(), (MediaSource.MediaPeriodId) periodPair2.second, loadData);
                return;
            case 11:
                q1.b1_2 eventSource3 = (q1.b1_2) firstValue;
                Pair periodPair3 = (Pair) secondValue;
                // Same unpacking of the pair, passed with eventData to a.
                s3.h_2 eventData = (s3.h_2) thirdValue;
                ((r1.d_2) eventSource3.k.j).a(((Integer) periodPair3.first).intValue(), (MediaSource.MediaPeriodId) periodPair3.second, eventData);
                return;
            case 12:
                // Util.postOrRun runs the new b.k_2 at once when already on the thread of handler
                // l, and otherwise posts it there.
                Util.postOrRun(((e2_2) secondValue).l, new b.k_2((androidx.lifecycle.p0_2) firstValue, (q3.h_2) thirdValue, 24));
                return;
            case 13:
                q3.z_2 controller = (q3.z_2) firstValue;
                String commandAction = (String) secondValue;
                Bundle commandArgs = (Bundle) thirdValue;
                // T0 is called before the controller's implementation is read, and again before
                // sending.
                controller.T0();
                q3.y_2 controllerImpl = controller.c;
                // If K0 is false, commands is EMPTY and no match can be found.
                SessionCommands commands = controllerImpl.K0() ? controllerImpl.L0() : SessionCommands.EMPTY;
                Iterator iterator = commands.commands.iterator();
                SessionCommand matchingCommand = null;
                while (iterator.hasNext()) {
                    SessionCommand candidate = (SessionCommand) iterator.next();
                    // Matches only custom commands (commandCode 0) whose action equals
                    // commandAction; the first match wins.
                    if (candidate.commandCode == 0 && candidate.customAction.equals(commandAction)) {
                        matchingCommand = candidate;
                        break;
                    }
                }
                // The command is sent when a match exists or q3.d_2.n accepts the action;
                // otherwise the job ends silently.
                if (matchingCommand != null || q3.d_2.n(commandAction)) {
                    SessionCommand command = new SessionCommand(commandAction, commandArgs);
                    controller.T0();
                    // When K0 is false, the future is already complete with a SessionResult of
                    // code -100.
                    ListenableFuture resultFuture = controllerImpl.K0() ? controllerImpl.O0(command, commandArgs) : i1.h_2.U(new SessionResult(-100));
                    // The listener gets the future and a b5.k_2 built from the action, and runs on
                    // h5.u_2.INSTANCE.
                    resultFuture.addListener(new h5.x_2(resultFuture, new b5.k_2(commandAction, false), 0), h5.u_2.INSTANCE);
                    return;
                }
                return;
            case 14:
                e2_2 session = (e2_2) firstValue;
                AtomicBoolean releasedFlag = (AtomicBoolean) secondValue;
                CountDownLatch latch = (CountDownLatch) thirdValue;
                c2_2 controllerInfo = session.u;
                // c0 is called with session.u only when u is set.
                if (controllerInfo != null) {
                    session.t.c0(controllerInfo);
                }
                // compareAndSet lets only the first job that flips releasedFlag call N and L0;
                // later runs that share the flag skip them.
                if (releasedFlag.compareAndSet(false, true)) {
                    session.h.N();
                    session.g.L0();
                }
                // The latch is counted down on every run, whether or not release happened, so a
                // waiter is freed either way.
                latch.countDown();
                return;
            case 15:
                a2_2 pendingKeyEvent = (a2_2) firstValue;
                u1_2 controllerToken = (u1_2) secondValue;
                KeyEvent keyEvent = (KeyEvent) thirdValue;
                e2_2 targetSession = (e2_2) pendingKeyEvent.c;
                // If k accepts the token, the key event goes to b with both flags false; otherwise
                // G is called with 1 and an i2_2 for the token's remote user info.
                if (targetSession.k(controllerToken)) {
                    targetSession.b(keyEvent, false, false);
                } else {
                    y2_2 sessionImpl = targetSession.h;
                    r3.m0_2 remoteUserInfo = controllerToken.a;
                    remoteUserInfo.getClass();
                    sessionImpl.getClass();
                    sessionImpl.G(1, new i2_2(sessionImpl, 0), remoteUserInfo, true);
                }
                // b on the pending event is cleared after either branch.
                pendingKeyEvent.b = null;
                return;
            case 16:
                e2_2 updatedSession = (e2_2) firstValue;
                m3_2 commandInfo = (m3_2) secondValue;
                v1_2 playerInfo = (v1_2) thirdValue;
                // Everything below runs only when l returns false.
                if (!updatedSession.l()) {
                    updatedSession.x();
                    i4_2 sessionListener = updatedSession.t;
                    // commandInfo is only null-checked; playerInfo is what reaches d4_2.n.
                    commandInfo.getClass();
                    d4_2.n(sessionListener, playerInfo);
                    return;
                }
                return;
            case 17:
                AudioTrack audioTrack = (AudioTrack) firstValue;
                Handler handler = (Handler) secondValue;
                ConditionVariable releasedCondition = (ConditionVariable) thirdValue;
                try {
                    // flush comes before release; the finally block runs even if either call
                    // throws.
                    audioTrack.flush();
                    audioTrack.release();
                    return;
                } finally {
                    // releasedCondition is posted to handler only while its looper thread is still
                    // alive.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new androidx.lifecycle.y_2(24, releasedCondition));
                    }
                    // Counter s is decremented under lock q; for example, from 3 it becomes 2 and
                    // nothing else happens, but from 1 it reaches 0, so executor r is shut down
                    // and set to null.
                    synchronized (s1.z_2.q) {
                        int remaining = s1.z_2.s - 1;
                        s1.z_2.s = remaining;
                        if (remaining == 0) {
                            ExecutorService executorService = s1.z_2.r;
                            executorService.getClass();
                            executorService.shutdown();
                            s1.z_2.r = null;
                        }
                    }
                }
            case 18:
                DrmSessionEventListener.EventDispatcher dispatcher = (DrmSessionEventListener.EventDispatcher) firstValue;
                ((t1.l_2) secondValue).D(dispatcher.windowIndex, dispatcher.mediaPeriodId, (Exception) thirdValue);
                return;
            case 19:
                DrmSessionEventListener.EventDispatcher dispatcher2 = (DrmSessionEventListener.EventDispatcher) firstValue;
                ((t1.l_2) secondValue).a(dispatcher2.windowIndex, dispatcher2.mediaPeriodId, (s3.h_2) thirdValue);
                return;
            default:
                // Runs for any type outside 0 to 19: starts the emoji metadata load on executor
                // and reports failures to loadCallback.
                q0.c_2 emojiConfig = (q0.c_2) firstValue;
                EmojiCompat.MetadataRepoLoaderCallback loadCallback = (EmojiCompat.MetadataRepoLoaderCallback) secondValue;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) thirdValue;
                try {
                    u3.y_2 fontProvider = i1.h_2.B((Context) emojiConfig.j);
                    // A null provider becomes a RuntimeException, so it reaches the same catch as
                    // other failures.
                    if (fontProvider != null) {
                        EmojiCompat.MetadataRepoLoader metadataConfig = (EmojiCompat.MetadataRepoLoader) fontProvider.b;
                        w0.p_2 metadataLoader = (w0.p_2) metadataConfig;
                        // executor is stored in o under lock m before load starts.
                        synchronized (metadataLoader.m) {
                            metadataLoader.o = executor;
                        }
                        ((EmojiCompat.MetadataRepoLoader) fontProvider.b).load(new w0.k_2(loadCallback, executor));
                        return;
                    }
                    throw new RuntimeException("EmojiCompat font provider not available on this device.");
                } catch (Throwable failure) {
                    // On any failure the callback is told and executor is shut down.
                    loadCallback.onFailed(failure);
                    executor.shutdown();
                    return;
                }
        }
    }
}
