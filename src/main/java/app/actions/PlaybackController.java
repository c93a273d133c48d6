/*
 * Drives audio playback through a Media3 MediaController that connects asynchronously to
 * SoundsPlaybackService, and copies the player's position into the activity's views. setTracks
 * keeps the track list and a map from media id to Track in step, and mediaId gives each track the
 * stable id that links a MediaItem back to its Track. play records the chosen track. Once a
 * controller exists, playQueue loads the whole list as a repeating queue that starts at that
 * track. Until the connection finishes, the choice waits in pendingTrack. updateProgress and
 * togglePlayPause do nothing while released is true.
 */
package app.actions;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;
import androidx.media3.session.SessionToken;

import app.account.AccountManager;

import com.google.common.util.concurrent.ListenableFuture;

import com.telmerix.radio.MainActivity;
import com.telmerix.radio.SoundsPlaybackService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import schedule.ScheduledTask;

public final class PlaybackController {

    /**
     * Taken from the activity's application context. It is used for the session token, the artwork
     * cache lookups and the main executor.
     */
    public final Context context;
    public final AccountManager activityHolder;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public MediaController player;
    public ListenableFuture<MediaController> controllerFuture;
    public final ArrayList tracks = new ArrayList<>();
    /**
     * Keyed by mediaId so the player's current item can be mapped back to its Track. Two keyless
     * tracks with the same title and stream URL share one key, and the one put in later wins.
     */
    public final HashMap tracksById = new HashMap<>();
    public Runnable statusCallback;
    public ScheduledTask progressTask;
    public final PlaybackListener queueListener = new PlaybackListener(this);

    public Track currentTrack;
    public Track pendingTrack;
    public boolean released;
    public boolean playing;
    public boolean playerPlaying;
    public boolean ready;
    /**
     * A percentage. playQueue divides it by 100 for the player, so 100 gives full volume, 1.0.
     */
    public int volume = 100;

    public PlaybackController(MainActivity activity, AccountManager holder) {
        this.context = activity.getApplicationContext();
        this.activityHolder = holder;
        new View(activity).setVisibility(View.GONE);
        // Connects a media controller to the playback service asynchronously.
        SessionToken session = new SessionToken(this.context, new ComponentName(this.context, SoundsPlaybackService.class));
        // PlayerConnectTask runs on the main-thread executor once the controller future completes.
        ListenableFuture<MediaController> future = new MediaController.Builder(this.context, session).buildAsync();
        this.controllerFuture = future;
        future.addListener(new PlayerConnectTask(this), ContextCompat.getMainExecutor(this.context));
    }

    /**
     * A keyed track gives "monty-track-" plus its trimmed key, so " abc " becomes
     * "monty-track-abc". A keyless track hashes its trimmed title and stream URL, joined by "|",
     * into hex. A null track gives plain "monty-track".
     */
    public static String mediaId(Track track) {
        if (track == null) {
            return "monty-track";
        }
        String permanentId = trimOrEmpty(track.key);
        if (!permanentId.isEmpty()) {
            return "monty-track-".concat(permanentId);
        }
        String fingerprint = trimOrEmpty(track.title) + "|" + trimOrEmpty(track.streamUrl);
        return "monty-track-" + Integer.toHexString(fingerprint.hashCode());
    }

    public static String trimOrEmpty(String value) {
        return value == null ? "" : value.trim();
    }

    /**
     * Converts every playable track in list order and drops tracks without a stream URL. If the
     * requested track is not among the results, it is put first, so a list of A and B with C
     * chosen yields C, A, B.
     */
    public final ArrayList getMediaItems(Track actualTrack) {
        ArrayList result = new ArrayList<>();
        boolean containsCurrent = false;
        String currentMediaId = mediaId(actualTrack);
        for (Object o : tracks) {
            MediaItem item = toMediaItem((Track) o);
            if (item == null) {
                continue;
            }
            result.add(item);
            if (currentMediaId.equals(item.mediaId)) {
                containsCurrent = true;
            }
        }
        // When actualTrack itself has no stream URL it is not added, and the result can be empty.
        if (!containsCurrent) {
            MediaItem actualItem = toMediaItem(actualTrack);
            if (actualItem != null) {
                result.add(0, actualItem);
            }
        }
        return result;
    }

    public final MediaItem toMediaItem(Track t) {
        if (t == null || trimOrEmpty(t.streamUrl).isEmpty()) {
            return null;
        }
        MediaMetadata.Builder metadata = new MediaMetadata.Builder();
        metadata.setTitle(t.title.trim());
        metadata.setArtist("Monty");
        byte[] artworkData = null;
        try {
            // Any exception while reading, decoding or encoding the cached file is swallowed, and
            // the artwork URL below is used instead.
            File cached = ArtworkCache.getCachedFile(context, t);
            if (cached != null && cached.exists() && cached.length() > 0) {
                Bitmap bm = BitmapFactory.decodeFile(cached.getAbsolutePath());
                if (bm != null) {
                    int w = bm.getWidth();
                    int h = bm.getHeight();
                    int max = 384;
                    // Shrinks the image so its longer side fits 384 px and keeps the aspect ratio.
                    // For example, 1000 by 500 gives a scale of 0.384 and a result of 384 by 192.
                    // Images already within the limit are re-encoded at their full size.
                    if (w > max || h > max) {
                        float scale = Math.min(max / (float) w, max / (float) h);
                        int tw = Math.max(1, Math.round(w * scale));
                        int th = Math.max(1, Math.round(h * scale));
                        Bitmap scaled = Bitmap.createScaledBitmap(bm, tw, th, true);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        scaled.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        // createScaledBitmap can return the same bitmap, so the scaled bitmap is
                        // recycled only when it is a separate copy, and the source is recycled
                        // after it.
                        if (scaled != bm) {
                            scaled.recycle();
                        }
                        bm.recycle();
                        artworkData = bos.toByteArray();
                    } else {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                        bm.recycle();
                        artworkData = bos.toByteArray();
                    }
                    if (artworkData != null && artworkData.length == 0) {
                        artworkData = null;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        if (artworkData != null && artworkData.length > 0) {
            metadata.setArtworkData(artworkData, MediaMetadata.PICTURE_TYPE_FRONT_COVER);
        } else {
            String art = trimOrEmpty(t.artworkUrl);
            if (!art.isEmpty()) {
                metadata.setArtworkUri(Uri.parse(art));
            }
        }
        String id = mediaId(t);
        String url = trimOrEmpty(t.streamUrl);
        Uri uri = Uri.parse(url);
        return new MediaItem.Builder().setMediaId(id).setUri(uri).setMediaMetadata(metadata.build()).build();
    }

    public final void play(Track track) {
        if (track == null || released) {
            return;
        }
        // A track without a stream URL cannot play. currentTrack stays unchanged, the ready flags
        // are cleared and a toast is shown.
        if (trimOrEmpty(track.streamUrl).isEmpty()) {
            ready = false;
            playerPlaying = false;
            if (activityHolder != null) {
                Toast.makeText((MainActivity) activityHolder.store,
                        "We\u2019re having trouble playing this track. Please check that you have a stable internet connection and try again.",
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }
        currentTrack = track;
        playing = true;
        ready = false;
        // Registered by id even when the track is missing from the list, so syncCurrentTrack can
        // map the player's item back to it.
        tracksById.put(mediaId(track), track);
        // Before the controller connects, the choice is kept in pendingTrack.
        if (player == null) {
            pendingTrack = track;
            return;
        }
        playQueue(track, true);
    }

    public final void playQueue(Track actualTrack, boolean playWhenReady) {
        if (player == null || actualTrack == null || released) {
            return;
        }
        ArrayList items = getMediaItems(actualTrack);
        if (items.isEmpty()) {
            if (activityHolder != null) {
                Toast.makeText((MainActivity) activityHolder.store,
                        "We\u2019re having trouble playing this track. Please check that you have a stable internet connection and try again.",
                        Toast.LENGTH_SHORT).show();
            }
            return;
        }
        String targetId = mediaId(actualTrack);
        // Falls back to the first item if the id is absent. getMediaItems always adds a track that
        // has a stream URL, so for such a track the id is found.
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            if (targetId.equals(((MediaItem) items.get(i)).mediaId)) {
                index = i;
                break;
            }
        }
        // Starts from position 0 of the chosen item, and repeat-all loops the whole list.
        player.setMediaItems(items, index, 0);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setVolume(volume / 100f);
        player.prepare();
        if (playWhenReady) {
            player.play();
        }
    }

    public final void updateProgress() {
        if (released || player == null) {
            return;
        }
        if (activityHolder == null) {
            return;
        }
        // A negative duration, which is how the player reports an unknown one, is shown as 0.
        long pos = Math.max(0, player.getCurrentPosition());
        long dur = player.getDuration();
        if (dur < 0) {
            dur = 0;
        }
        MainActivity activity = (MainActivity) activityHolder.store;
        if (activity.elapsedView != null) {
            activity.elapsedView.setText(MainActivity.formatTime(pos));
        }
        if (activity.durationView != null) {
            activity.durationView.setText(MainActivity.formatTime(dur));
        }
        // Skipped while the user is dragging the bar, so the drag is not overwritten. The maximum
        // is at least 1 and capped at Integer.MAX_VALUE, and the value is clamped into 0 to max. A
        // duration of 0 therefore gives a maximum of 1 and a progress of 0.
        if (activity.progressBar != null && !activity.seeking) {
            int max = (int) Math.min(Integer.MAX_VALUE, Math.max(1, dur));
            int value = (int) Math.min(max, Math.max(0, pos));
            activity.progressBar.setMax(max);
            activity.progressBar.setProgress(value);
        }
    }

    /**
     * Replaces the list and the id map, skipping nulls, then rebuilds the player's queue around
     * the item now playing. The rebuild happens only when the player has items, the new list is
     * not empty and the current item's id is in the new map. It keeps the current position and
     * resumes playback only if the player was playing.
     */
    public final void setTracks(ArrayList value) {
        tracks.clear();
        tracksById.clear();
        if (value != null) {
            for (Object o : value) {
                Track t = (Track) o;
                if (t == null) {
                    continue;
                }
                tracks.add(t);
                tracksById.put(mediaId(t), t);
            }
        }
        syncCurrentTrack();
        if (player == null || player.getCurrentTimeline().getWindowCount() == 0 || tracks.isEmpty() || released) {
            return;
        }
        MediaItem mediaItem = player.getCurrentMediaItem();
        if (mediaItem == null) {
            return;
        }
        String currentId = mediaItem.mediaId;
        Track actualTrack = (Track) tracksById.get(currentId);
        if (actualTrack == null) {
            return;
        }
        ArrayList items = getMediaItems(actualTrack);
        if (items.isEmpty()) {
            return;
        }
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (currentId.equals(((MediaItem) items.get(i)).mediaId)) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        long pos = Math.max(0, player.getCurrentPosition());
        boolean wasPlaying = player.isPlaying();
        player.setMediaItems(items, index, pos);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.prepare();
        if (wasPlaying) {
            player.play();
        }
    }

    /**
     * Points currentTrack at the Track for the player's current item. An unknown id leaves
     * currentTrack unchanged.
     */
    public final void syncCurrentTrack() {
        if (player == null) {
            return;
        }
        MediaItem mi = player.getCurrentMediaItem();
        if (mi == null) {
            return;
        }
        Track t = (Track) tracksById.get(mi.mediaId);
        if (t != null) {
            currentTrack = t;
        }
    }

    /**
     * Without a controller, only the flag flips, recording whether playback is wanted.
     */
    public final void togglePlayPause() {
        if (released) {
            return;
        }
        if (player == null) {
            playing = !playing;
            return;
        }
        if (player.isPlaying()) {
            playing = false;
            if (!released && player != null) {
                player.pause();
            }
        } else {
            playing = true;
            if (!released && player != null) {
                // An idle player, for example after an error or before any prepare, must be
                // prepared before play can produce sound.
                if (player.getPlaybackState() == Player.STATE_IDLE) {
                    player.prepare();
                }
                player.play();
            }
        }
    }

}
