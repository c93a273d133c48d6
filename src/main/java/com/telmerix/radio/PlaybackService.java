/*
 * Plays the live station stream through a media session with id radio. onCreate builds one
 * ExoPlayer holding a single stream item and registers the service as its listener.
 * onIsPlayingChanged starts a poll of the now-playing endpoint when playback starts and cancels it
 * when playback stops. Each poll runs on the single poller thread and posts the title and artwork
 * URL to the main thread as BackgroundTask2 kind 5. onDestroy stops the poller and drops queued
 * results before it releases the session and the player.
 */
package com.telmerix.radio;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.session.MediaSession;
import androidx.media3.session.MediaSessionService;

import app.actions.BackgroundTask2;
import app.actions.CatalogueStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The live station in a media session. While it plays, the station's now-playing data is polled
 * (run, on the poller thread) and handed to the session's item with BackgroundTask2 kind 5.
 */
public final class PlaybackService extends MediaSessionService implements Player.Listener, Runnable {
    public ExoPlayer player;
    public MediaSession session;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * With one thread, polls never overlap, and scheduleWithFixedDelay waits 10 s after each poll
     * ends before starting the next.
     */
    public final ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor();
    /**
     * Non-null exactly while a poll is scheduled. onIsPlayingChanged checks it so that repeated
     * play events never schedule a second poll.
     */
    public ScheduledFuture<?> pollTask;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new ExoPlayer.Builder(this).build();
        MediaMetadata metadata = new MediaMetadata.Builder()
                .setTitle(getString(R.string.station_name))
                .setArtist(getString(R.string.station_name))
                .setArtworkUri(Uri.parse("android.resource://" + getPackageName() + "/" + R.drawable.radio_artwork))
                .build();
        player.setMediaItem(new MediaItem.Builder()
                .setMediaId("monty-radio")
                .setUri(CatalogueStore.backendUrl(this) + "/radio/stream")
                .setMediaMetadata(metadata)
                .build());
        player.addListener(this);
        // Two sessions live in this process (radio and tracks), so each needs its own id.
        session = new MediaSession.Builder(this, player).setId("radio").build();
    }

    @Override
    public MediaSession onGetSession(MediaSession.ControllerInfo controllerInfo) {
        return session;
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        // An initial delay of 0 refreshes the title as soon as playback starts, instead of 10 s
        // later.
        if (isPlaying && pollTask == null) {
            pollTask = poller.scheduleWithFixedDelay(this, 0, 10, TimeUnit.SECONDS);
        } else if (!isPlaying && pollTask != null) {
            // With cancel(false), a poll already in progress finishes; its result may still be
            // posted to mainHandler.
            pollTask.cancel(false);
            pollTask = null;
        }
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(CatalogueStore.backendUrl(this) + "/radio/now-playing").openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // Only a plain 200 is read. Any other code skips this round and keeps the current
            // title.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            JSONObject nowPlaying;
            try (InputStream in = connection.getInputStream()) {
                nowPlaying = new JSONObject(CatalogueStore.readAll(in));
            }
            // optString gives an empty string for a missing title or artworkUrl, so
            // BackgroundTask2 never receives null from here.
            mainHandler.post(new BackgroundTask2(this, nowPlaying.optString("title"), nowPlaying.optString("artworkUrl"), 5));
        } catch (Exception ignored) {
            // A missed poll keeps the shown title; the next one tries again.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The poller is stopped first, and results it already queued are removed next, before the
        // session they would update is released.
        poller.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
        session.release();
        player.release();
        // Cleared after release, so the released player is not reachable through this field.
        player = null;
        super.onDestroy();
    }
}
