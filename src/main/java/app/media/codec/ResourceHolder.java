/*
 * Gives one object many unrelated roles, chosen by the constructor that fills the two untyped
 * slots and sets the type code: a MediaCodec adapter, media-session controller helpers, an audio
 * offload probe, DRM provisioning fan-out, RecyclerView position and animation bookkeeping, view
 * bounds checks, constraint-set XML parsing and emoji span collection. Each method casts primary
 * and secondary to the types its role expects, so it works only on an instance built by the
 * matching constructor; any other instance fails with ClassCastException or NullPointerException.
 * For example, the int array in primary backs reset, ensureCapacity, insertSpace and removeRange,
 * and the span list in secondary is shifted in step with it. Some roles cache lazily in a slot,
 * such as the variable-rate offload flag or the wrapped spannable.
 */
package app.media.codec;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.session.MediaController;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.IMediaSession;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.Xml;
import android.view.Choreographer;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParserException;

import androidx.emoji2.text.EmojiCompat;
import androidx.lifecycle.p0_2;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.exoplayer.drm.ExoMediaDrm;
import androidx.media3.exoplayer.source.LoadEventInfo;
import androidx.recyclerview.widget.RecyclerView;
import audio.OffloadSupport;
import callbacks.ResultMapper;
import codec.CodecAdapter;
import codec.FrameRenderedCallback;
import collection.IndexedMap;
import collection.Sentinels;
import collection.SparseList;
import collection.VolumeInfo;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableListIterator;
import common.PlaybackAttributes;
import common.TrackFormat;
import compat.ControllerImpl;
import compat.ControllerImplApi29;
import compat.RemoteUser;
import compat.SessionToken;
import compat.TransportControlsWrapper;
import compat.TransportControlsWrapperApi29;
import concurrent.DirectExecutor;
import concurrent.PendingResult;
import constraint.ConstraintEntry;
import constraint.ConstraintSetData;
import constraint.CustomAttributes;
import decoder.CryptoInfoHolder;
import drm.DrmSessionImpl;
import drm.RequestTask;
import emoji.EmojiMetadata;
import emoji.EmojiProcessCallback;
import emoji.EmojiSpan;
import emoji.EmojiSpannable;
import emojiwidget.EditableFactory;
import emojiwidget.EmojiWatcher;
import media.mp4.OffloadSupportBuilder;
import media.mp4.ValueHolder;
import parcel.ParcelUtil;
import recycler.BoundFlags;
import recycler.BoundsCallback;
import recycler.InfoRecord;
import recycler.SpanItem;
import solver.LoadErrorHandlingPolicy;
import support.Utils;
import util.BitmapLoader;
import util.DownloadActionName;
import util.HandlerCallback;
import video.FrameListener;

/**
 * Multi-purpose holder whose behaviour depends on {@code type}; the meaning of
 * {@code primary} and {@code secondary} changes with it.
 */
public final class ResourceHolder implements BitmapLoader, CodecAdapter, EmojiProcessCallback {

    /**
     * Role code set by each constructor; toString reads it, and only code 7 gets special
     * formatting.
     */
    public final int type;
    /**
     * First role-specific slot, such as the codec, the controller implementation, the position
     * array or the record map; every method casts it to its own expected type.
     */
    public Object primary;
    /**
     * Second role-specific slot; in some roles it is a lazily filled cache or an in-flight marker
     * rather than a fixed collaborator.
     */
    public Object secondary;

    /**
     * Leaves primary null, so any role whose primary is built lazily can use it (for example the
     * emoji collector, which wraps the text on its first addSpan).
     */
    public ResourceHolder(int type, Object secondary) {
        this.type = type;
        this.secondary = secondary;
    }

    /**
     * Counts the times a counter running from 1 to chunkSize reaches remainder, resetting after
     * each hit; for remainder of 1 or more this is chunkSize / remainder rounded down. Example:
     * chunkSize 5, remainder 2 gives hits at steps 2 and 4, so 2; chunkSize 5, remainder 3 gives
     * 1.
     */
    public static int countChunks(int chunkSize, int remainder) {
        int count = 0;
        int current = 0;

        for (int i = 0; i < chunkSize; i++) {
            current++;
            if (current == remainder) {
                count++;
                current = 0;
            } else if (current > remainder) {
                count++;
                current = 1;
            }
        }

        // For remainder of 1 or more the counter ends below remainder, so this adds nothing; with
        // remainder 0 or negative the counter ends at or above it and one more is counted
        // (chunkSize 0, remainder 0 returns 1).
        if (current + 1 > remainder) {
            count++;
        }
        return count;
    }

    /**
     * Marks every slot of the position array as unset (-1) while keeping its length, and drops the
     * span list entirely.
     */
    public void reset() {
        int[] arr = (int[]) this.primary;
        if (arr != null) {
            Arrays.fill(arr, -1);
        }
        this.secondary = null;
    }

    /**
     * Guarantees that index is a valid slot of the position array, and every newly created slot
     * holds -1.
     */
    public void ensureCapacity(int index) {
        int[] sva = (int[]) this.primary;
        if (sva == null) {
            // First allocation is at least 11 long: index 3 gives max(3, 10) + 1 = 11, while index
            // 40 gives 41.
            int[] newArr = new int[Math.max(index, 10) + 1];
            this.primary = newArr;
            Arrays.fill((int[]) this.primary, -1);
        } else if (index >= sva.length) {
            int newLength = sva.length;
            // Grows by doubling, not to the exact size: length 11 with index 30 goes 22, then 44.
            while (newLength <= index) {
                newLength *= 2;
            }
            int[] newArr = new int[newLength];
            this.primary = newArr;
            java.lang.System.arraycopy(sva, 0, newArr, 0, sva.length);
            // Only the new tail is reset to -1; copied entries keep their values.
            Arrays.fill((int[]) this.primary, sva.length, ((int[]) this.primary).length, -1);
        }
    }

    /**
     * Walks children from start toward end (end excluded, either direction) and returns the first
     * child whose bounds satisfy acceptableFlags; otherwise returns the last child that satisfied
     * fallbackFlag, or null.
     */
    public View findViewInRange(int start, int end, int acceptableFlags, int fallbackFlag) {
        BoundFlags holder = (BoundFlags) this.secondary;
        BoundsCallback helper = (BoundsCallback) this.primary;
        int start2 = helper.getParentStart();
        int end2 = helper.getParentEnd();
        int step = end > start ? 1 : -1;
        View fallbackView = null;
        // The shared BoundFlags object is rewritten for each child, so after return it still holds
        // the bounds of the last child tested.
        for (int i = start; i != end; i += step) {
            View child = helper.layoutManager.getChildAt(i);
            int childStart = helper.getChildStart(child);
            int childEnd = helper.getChildEnd(child);
            holder.parentStart = start2;
            holder.parentEnd = end2;
            holder.childStart = childStart;
            holder.childEnd = childEnd;
            // A zero flag mask skips that test, so passing 0 for acceptableFlags makes the method
            // return only a fallback match.
            if (acceptableFlags != 0) {
                holder.flags = acceptableFlags;
                if (holder.matches()) {
                    return child;
                }
            }
            // Later matches overwrite earlier ones, so the fallback is the match nearest to end.
            if (fallbackFlag != 0) {
                holder.flags = fallbackFlag;
                if (holder.matches()) {
                    fallbackView = child;
                }
            }
        }
        return fallbackView;
    }

    /**
     * Asks the remote session to flush queued commands for this controller's stub.
     */
    public void flushCommandQueue() {
        ControllerImplBase manager = (ControllerImplBase) this.secondary;
        IInterface iInterface = manager.session;
        // Skips the call when there is no session or its binder has died; a RemoteException is
        // logged and swallowed, so callers never see a failure.
        if (iInterface != null && iInterface.asBinder().isBinderAlive()) {
            try {
                manager.session.flushCommandQueue(manager.controllerStub);
                return;
            } catch (RemoteException e) {
                androidx.media3.common.util.Log.w("MCImplBase", "Error in sending flushCommandQueue", e);
                return;
            }
        }
    }

    /**
     * Decides whether a track can be played through offloaded audio, and whether gapless and
     * variable-rate playback are possible with it.
     */
    public OffloadSupport resolveOffloadSupport(TrackFormat format, PlaybackAttributes audioAttributes) {
        // getClass() is used only to throw NullPointerException early on a null format or
        // attributes.
        format.getClass();
        int sampleRate = format.sampleRate;
        audioAttributes.getClass();
        int sdk = Build.VERSION.SDK_INT;
        // Below API 29, or when the sample rate is unknown (-1), the answer is always UNSUPPORTED.
        if (sdk >= 29 && sampleRate != -1) {
            Context context = (Context) this.primary;
            Boolean bool = (Boolean) this.secondary;
            boolean booleanValue;
            // The variable-rate flag is cached in secondary after the first query; without a
            // context it is cached as false, so the audio manager is asked at most once per
            // holder.
            if (bool != null) {
                booleanValue = bool;
            } else {
                if (context != null) {
                    String parameters = Utils.audioManager(context).getParameters("offloadVariableRateSupported");
                    // Only the exact reply "offloadVariableRateSupported=1" counts as support; a
                    // null or any other reply is cached as false.
                    this.secondary = parameters != null && parameters.equals("offloadVariableRateSupported=1");
                } else {
                    this.secondary = Boolean.FALSE;
                }
                booleanValue = (Boolean) this.secondary;
            }
            String mimeType = format.mimeType;
            mimeType.getClass();
            int encoding = MimeTypes.getEncoding(mimeType, format.codecs);
            // An encoding of 0 from MimeTypes means the MIME type has no usable encoding, and each
            // encoding also has a minimum API level.
            if (encoding != 0 && sdk >= DownloadActionName.minSdkForEncoding(encoding)) {
                int channelMask = format.channelMask;
                // When the format has no explicit channel mask, one is derived from the channel
                // count; a count that maps to 0 is treated as unsupported.
                if (channelMask == -1) {
                    channelMask = DownloadActionName.channelMaskForCount(format.channelCount);
                }
                if (channelMask == 0) {
                    return OffloadSupport.UNSUPPORTED;
                }
                AudioFormat audioFormat;
                // The platform builder rejects invalid combinations by throwing, and that is
                // reported as UNSUPPORTED rather than passed on.
                try {
                    audioFormat = new AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(channelMask)
                            .setEncoding(encoding).build();
                } catch (IllegalArgumentException e) {
                    return OffloadSupport.UNSUPPORTED;
                }
                // From API 33 a bitmask is queried: with the lowest bit clear offload is
                // unsupported, and with both low bits set (mask value 3) gapless is reported too.
                if (sdk >= 33) {
                    int directPlaybackSupport = AudioManager.getDirectPlaybackSupport(audioFormat,
                            audioAttributes.toPlatform());
                    if ((directPlaybackSupport & 1) == 0) {
                        return OffloadSupport.UNSUPPORTED;
                    }
                    boolean gapless = (directPlaybackSupport & 3) == 3;
                    OffloadSupportBuilder builder = new OffloadSupportBuilder();
                    builder.supported = true;
                    builder.gaplessSupported = gapless;
                    builder.variableRateSupported = booleanValue;
                    return builder.build();
                }
                // On API 31 and 32 any nonzero result counts as supported.
                if (sdk >= 31) {
                    int playbackOffloadSupport = AudioManager.getPlaybackOffloadSupport(audioFormat,
                            audioAttributes.toPlatform());
                    if (playbackOffloadSupport == 0) {
                        return OffloadSupport.UNSUPPORTED;
                    }
                    OffloadSupportBuilder builder = new OffloadSupportBuilder();
                    boolean gapless = sdk > 32 && playbackOffloadSupport == 2;
                    builder.supported = true;
                    builder.gaplessSupported = gapless;
                    builder.variableRateSupported = booleanValue;
                    return builder.build();
                }
                // Before API 31 only a yes/no answer exists, so gaplessSupported keeps the
                // builder's default.
                if (!AudioManager.isOffloadedPlaybackSupported(audioFormat, audioAttributes.toPlatform())) {
                    return OffloadSupport.UNSUPPORTED;
                }
                OffloadSupportBuilder builder = new OffloadSupportBuilder();
                builder.supported = true;
                builder.variableRateSupported = booleanValue;
                return builder.build();
            }
            return OffloadSupport.UNSUPPORTED;
        }
        return OffloadSupport.UNSUPPORTED;
    }

    /**
     * Copies the platform controller's playback info into a VolumeInfo, or returns null when the
     * controller has none.
     */
    public VolumeInfo getPlaybackInfo() {
        int playbackType;
        PlaybackAttributes audioAttributes;
        int volumeControl;
        int maxVolume;
        int currentVolume;
        String volumeControlId = null;
        MediaController.PlaybackInfo playbackInfo = ((ControllerImpl) this.primary).controller.getPlaybackInfo();
        if (playbackInfo != null) {
            playbackType = playbackInfo.getPlaybackType();
            audioAttributes = PlaybackAttributes.fromPlatform(playbackInfo.getAudioAttributes());
            volumeControl = playbackInfo.getVolumeControl();
            maxVolume = playbackInfo.getMaxVolume();
            currentVolume = playbackInfo.getCurrentVolume();
            // The volume control id exists only from API 30; on older devices it stays null.
            if (Build.VERSION.SDK_INT >= 30) {
                volumeControlId = playbackInfo.getVolumeControlId();
            }
            return new VolumeInfo(playbackType, audioAttributes, volumeControl, maxVolume, currentVolume, volumeControlId);
        }
        return null;
    }

    /**
     * Prefers the state reported by the extra session binder, which is returned as is, even if
     * null.
     */
    public PlaybackStateCompat getPlaybackState() {
        ControllerImpl impl = (ControllerImpl) this.primary;
        // Remote or permission failures on the extra session are logged, and the method falls
        // through to the platform controller.
        IMediaSession extraSession = impl.extraSessionHolder.getExtraSession();
        if (extraSession != null) {
            try {
                return extraSession.getPlaybackState();
            } catch (RemoteException | SecurityException e) {
                androidx.media3.common.util.Log.e("MediaControllerCompat", "Dead object in getPlaybackState.", e);
            }
        }
        // The platform state is converted to the compat type; null means no state is known.
        PlaybackState playbackState = impl.controller.getPlaybackState();
        if (playbackState != null) {
            return PlaybackStateCompat.fromPlaybackState(playbackState);
        }
        return null;
    }

    /**
     * Chooses the API 29+ wrapper on newer devices, so the right subclass handles the transport
     * controls.
     */
    public TransportControlsWrapper getTransportControls() {
        MediaController.TransportControls transportControls = ((ControllerImpl) this.primary).controller.getTransportControls();
        return Build.VERSION.SDK_INT >= 29 ? new TransportControlsWrapperApi29(transportControls) : new TransportControlsWrapper(transportControls);
    }

    /**
     * Clears only the primary table; the secondary table created for type 11 is kept.
     */
    public void clearValues() {
        ((SparseIntArray) this.primary).clear();
    }

    /**
     * Returns true only when the platform reports the permission as granted (result 0).
     */
    public boolean hasPermission(RemoteUser pid, String permission) {
        Context context = (Context) this.primary;
        // A negative pid means no process to check, so the check falls back to the package name
        // through the PackageManager.
        if (pid.pid < 0) {
            String permission2 = pid.packageName;
            if (context.getPackageManager().checkPermission(permission, permission2) != 0) return false;
        } else {
            if (context.checkPermission(permission, pid.pid, pid.uid) != 0) return false;
        }
        return true;
    }

    /**
     * Tests a single view against the parent bounds with one fixed flag mask, reusing the shared
     * BoundFlags object.
     */
    public boolean isViewInBounds(View view) {
        BoundFlags holder = (BoundFlags) this.secondary;
        BoundsCallback helper = (BoundsCallback) this.primary;
        int start1 = helper.getParentStart();
        int end1 = helper.getParentEnd();
        int start2 = helper.getChildStart(view);
        int end = helper.getChildEnd(view);
        holder.parentStart = start1;
        holder.parentEnd = end1;
        holder.childStart = start2;
        holder.childEnd = end;
        // This mask is hard-coded here, unlike findViewInRange, which takes its masks from the
        // caller.
        holder.flags = 24579;
        return holder.matches();
    }

    /**
     * Opens a gap of space unset slots at position and shifts later span items by space. Example:
     * length 11, position 2, space 3 moves slots 2..7 to 5..10, drops the old last three, and sets
     * slots 2..4 to -1.
     */
    public void insertSpace(int position, int space) {
        int[] sva = (int[]) this.primary;
        // Does nothing if the array does not exist yet or position lies past its end.
        if (sva == null || position >= sva.length) return;
        // Growing first makes sure position + space is a valid slot before shifting.
        ensureCapacity(position + space);
        int[] first = (int[]) this.primary;
        // The copy length (length - position - space) means entries pushed past the end are
        // dropped, not kept.
        java.lang.System.arraycopy(first, position, first, position + space, first.length - position - space);
        Arrays.fill((int[]) this.primary, position, position + space, -1);
        // Only span items at or after position move; earlier ones keep their index.
        List list = (ArrayList) this.secondary;
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                SpanItem holder = (SpanItem) ((ArrayList) this.secondary).get(i);
                int j = holder.position;
                if (j >= position) {
                    holder.position = j + space;
                }
            }
        }
    }

    /**
     * Deletes count slots starting at start, pulls later entries left and fills the freed tail
     * with -1. Example: length 11, start 2, count 3 moves slots 5..10 to 2..7 and resets 8..10.
     */
    public void removeRange(int start, int count) {
        int[] sva = (int[]) this.primary;
        if (sva == null || start >= sva.length) return;
        ensureCapacity(start + count);
        int[] first = (int[]) this.primary;
        // Growing to start + count first keeps this copy inside the array even when the range runs
        // past the old end.
        java.lang.System.arraycopy(first, start + count, first, start, first.length - start - count);
        // The last count slots are now duplicates of moved entries, so they are reset.
        Arrays.fill((int[]) this.primary, ((int[]) this.primary).length - count, ((int[]) this.primary).length, -1);
        List list = (ArrayList) this.secondary;
        if (list != null) {
            // Walks backward so that removing an item does not skip the one after it.
            for (int i = list.size() - 1; i >= 0; i--) {
                SpanItem holder = (SpanItem) ((ArrayList) this.secondary).get(i);
                int j = holder.position;
                if (j >= start) {
                    // Span items inside the deleted range are removed; items after it shift left
                    // by count.
                    if (j < start + count) {
                        ((ArrayList) this.secondary).remove(i);
                    } else {
                        holder.position = j - count;
                    }
                }
            }
        }
    }

    /**
     * Fails every session waiting on provisioning with the same error, and clears the in-flight
     * marker so the next provision call starts a new request.
     */
    public void notifyAllError(java.lang.Exception error, boolean errorsPositionContext) {
        // Clearing the marker first means a callback that calls provision again starts a fresh
        // request instead of returning early.
        this.secondary = null;
        HashSet set = (HashSet) this.primary;
        // Snapshotting the set and then clearing it lets callbacks add themselves again without
        // disturbing this loop.
        ImmutableList list = ImmutableList.copyOf(set);
        set.clear();
        UnmodifiableListIterator it = list.listIterator(0);
        while (it.hasNext()) {
            DrmSessionImpl cb = (DrmSessionImpl) it.next();
            cb.getClass();
            // The boolean picks the code passed to onError: 1 when true, 3 when false.
            cb.onError(error, errorsPositionContext ? 1 : 3);
        }
    }

    /**
     * Reads one constraint set from layout XML and stores it in the secondary SparseArray under
     * the id given by the first "id" attribute; with no such attribute nothing is stored.
     */
    public void parseConstraintSet(Context ctx, XmlResourceParser parser) {
        ConstraintSetData constraintSet = new ConstraintSetData();
        int namespaces = parser.getAttributeCount();
        for (int i = 0; i < namespaces; i++) {
            String namespace = parser.getAttributeName(i);
            String namespaceResolved = parser.getAttributeValue(i);
            // Only the attribute named "id" matters; attributes before it are skipped, and parsing
            // happens once, for the first match.
            if (namespace != null && namespaceResolved != null && "id".equals(namespace)) {
                int id;
                // A value with '/' (character code 47) is resolved by the resource name after the
                // slash, e.g. "@+id/header" looks up "header" in this package.
                if (namespaceResolved.contains("/")) {
                    String resourceName = namespaceResolved.substring(namespaceResolved.indexOf(47) + 1);
                    id = ctx.getResources().getIdentifier(resourceName, "id", ctx.getPackageName());
                } else {
                    id = -1;
                }
                // Without a slash the id is read as an integer from everything after the first
                // character; a value of one character or less is logged and -1 stays as the id.
                if (id == -1) {
                    if (namespaceResolved.length() > 1) {
                        id = Integer.parseInt(namespaceResolved.substring(1));
                    } else {
                        Log.e("ConstraintLayoutStates", "error in parsing id");
                    }
                }
                try {
                    int eventType = parser.getEventType();
                    ConstraintEntry currentConstraint = null;
                    parsing:
                    for (; eventType != 1; eventType = parser.next()) {
                        if (eventType != 0) {
                            if (eventType != 2) {
                                if (eventType == 3) {
                                    // End tags (event 3) are matched in lowercase, while start
                                    // tags below use the exact case.
                                    switch (parser.getName().toLowerCase(Locale.ROOT)) {
                                        case "guideline":
                                        case "constraint":
                                        case "constraintoverride":
                                            // A closing constraint, guideline or override tag
                                            // files the current entry under its view id and clears
                                            // it, so a later child tag without a new entry throws.
                                            constraintSet.constraints.put(currentConstraint.viewId, currentConstraint);
                                            currentConstraint = null;
                                            break;
                                        case "constraintset":
                                            // Closing the set ends the labelled loop, so tags
                                            // after the set are never read.
                                            break parsing;
                                        default:
                                            break;
                                    }
                                }
                            } else {
                                // Start tags (event 2) either begin a new entry or fill one
                                // section of the current entry; unknown tags are ignored.
                                switch (parser.getName()) {
                                    case "Layout":
                                        if (currentConstraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.getLineNumber());
                                        }
                                        currentConstraint.layout.fillFromAttributes(ctx, Xml.asAttributeSet(parser));
                                        continue;
                                    case "Motion":
                                        if (currentConstraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.getLineNumber());
                                        }
                                        currentConstraint.motion.fillFromAttributes(ctx, Xml.asAttributeSet(parser));
                                        continue;
                                    case "ConstraintOverride":
                                        // Override entries are created with the extra flag set to
                                        // true; the other entry kinds pass false.
                                        currentConstraint = ConstraintSetData.createConstraint(ctx, Xml.asAttributeSet(parser), true);
                                        continue;
                                    case "PropertySet":
                                        if (currentConstraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.getLineNumber());
                                        }
                                        currentConstraint.propertySet.fillFromAttributes(ctx, Xml.asAttributeSet(parser));
                                        continue;
                                    case "Transform":
                                        if (currentConstraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint "
                                                    + parser.getLineNumber());
                                        }
                                        currentConstraint.transform.fillFromAttributes(ctx, Xml.asAttributeSet(parser));
                                        continue;
                                    case "Guideline":
                                        currentConstraint = ConstraintSetData.createConstraint(ctx, Xml.asAttributeSet(parser), false);
                                        // A guideline is stored as an ordinary entry marked by
                                        // this flag.
                                        currentConstraint.layout.isGuideline = true;
                                        continue;
                                    // Both custom tags leave the switch and go to the
                                    // custom-attribute parsing below instead of continuing.
                                    case "CustomMethod":
                                    case "CustomAttribute":
                                        break;
                                    case "Barrier":
                                        currentConstraint = ConstraintSetData.createConstraint(ctx, Xml.asAttributeSet(parser), false);
                                        currentConstraint.layout.helperType = 1;
                                        continue;
                                    case "Constraint":
                                        currentConstraint = ConstraintSetData.createConstraint(ctx, Xml.asAttributeSet(parser), false);
                                        continue;
                                    default:
                                        continue;
                                }
                                // Custom attributes need an enclosing entry, like every section
                                // tag.
                                if (currentConstraint == null) {
                                    throw new RuntimeException("XML parser error must be within a Constraint "
                                            + parser.getLineNumber());
                                }
                                // Custom values are added to the current entry's own attribute
                                // collection.
                                CustomAttributes.parse(ctx, parser, currentConstraint.customAttributes);
                            }
                        } else {
                            parser.getName();
                        }
                    }
                } catch (XmlPullParserException e2) {
                    Log.e("ConstraintSet", "Error parsing XML resource", e2);
                } catch (IOException e3) {
                    Log.e("ConstraintSet", "Error parsing XML resource", e3);
                }
                ((SparseArray) this.secondary).put(id, constraintSet);
                return;
            }
        }
    }

    /**
     * Takes the pre-layout (flag 4) or post-layout (flag 8) info for a holder and clears that bit;
     * returns null when the holder has no record or the bit is not set.
     */
    public RecyclerView.ItemAnimator.ItemHolderInfo takeFlagged(RecyclerView.ViewHolder key, int flag) {
        int index = ((IndexedMap) this.primary).indexOfKey(key);
        if (index >= 0) {
            InfoRecord token = (InfoRecord) ((IndexedMap) this.primary).valueAt(index);
            if (token != null && (token.flags & flag) != 0) {
                // The bit is cleared before the flag is checked, so any other flag value also
                // loses its bit before the exception.
                token.flags &= ~flag;
                RecyclerView.ItemAnimator.ItemHolderInfo result;
                if (flag == 4) {
                    result = token.preInfo;
                } else if (flag == 8) {
                    result = token.postInfo;
                } else {
                    throw new IllegalArgumentException("Must provide flag PRE or POST");
                }
                // Once neither bit is left, the record is removed, wiped and returned to the pool.
                // Example: flags 12, take 4, leaves 8, so the record stays; a later take of 8
                // leaves 0 and recycles it.
                if ((token.flags & 0xC) == 0) { // No more flags
                    ((IndexedMap) this.primary).removeAt(index);
                    token.flags = 0;
                    token.preInfo = null;
                    token.postInfo = null;
                    InfoRecord.POOL.release(token);
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Adds a session to the set waiting on provisioning; only the first caller while none is in
     * flight actually sends a request.
     */
    public void provision(DrmSessionImpl callback) {
        ((HashSet) this.primary).add(callback);
        // A non-null marker means a request is already under way; this session will be told when
        // that one finishes or fails.
        if ((DrmSessionImpl) this.secondary != null) {
            return;
        }
        this.secondary = callback;
        // The request is also stored on the session itself.
        ExoMediaDrm.ProvisionRequest request = callback.mediaDrm.getProvisionRequest();
        callback.currentProvisionRequest = request;
        Handler h = callback.requestHandler;
        String actionName = DownloadActionName.NAME;
        Objects.requireNonNull(request);
        Objects.requireNonNull(h);
        // Posts message 1 with a new load id and the current elapsed time, so the request is
        // carried out on the session's request handler thread, not the caller's.
        Message message = h.obtainMessage(1, new RequestTask(LoadEventInfo.getNewId(), true, SystemClock.elapsedRealtime(), request));
        message.sendToTarget();
    }

    /**
     * Clears only bit 1 of the holder's record; the record stays in the map even if no bits
     * remain.
     */
    public void clearPending(RecyclerView.ViewHolder key) {
        InfoRecord token = (InfoRecord) ((IndexedMap) this.primary).get(key);
        if (token == null) {
            return;
        }
        token.flags &= ~1;
    }

    /**
     * Asks the session to remove a queue item through a custom command, carrying the description
     * as a parcelable.
     */
    public void removeQueueItem(MediaDescriptionCompat description) {
        ControllerImpl impl = (ControllerImpl) this.primary;
        // Does nothing unless bit 4 of the session's flags is set.
        if ((impl.controller.getFlags() & 4) == 0) return;
        Bundle bundle = new Bundle();
        // The description is converted to the compat parcelable form before being put in the
        // bundle.
        bundle.putParcelable("android.support.v4.media.session.command.ARGUMENT_MEDIA_DESCRIPTION", ParcelUtil.convert(description, MediaDescriptionCompat.CREATOR));
        impl.controller.sendCommand("android.support.v4.media.session.command.REMOVE_QUEUE_ITEM", bundle, null);
    }

    /**
     * Removes every trace of a holder: its entry in the sparse list and its animation record.
     */
    public void removeEntry(RecyclerView.ViewHolder key) {
        SparseList list = (SparseList) this.secondary;
        int i2 = list.size() - 1;
        // Scans from the end by reference identity and stops at the first match, so at most one
        // slot is marked.
        while (i2 >= 0) {
            if (key != list.valueAt(i2)) {
                i2--;
                continue;
            }
            Object[] values = list.values;
            Object value = values[i2];
            Object deleted = Sentinels.DELETED;
            // Slots are only marked deleted, and the garbage flag tells the list to compact itself
            // later.
            if (value != deleted) {
                values[i2] = deleted;
                list.garbage = true;
            }
            break;
        }
        // A removed record is wiped and pooled, the same way takeFlagged does it.
        InfoRecord token = (InfoRecord) ((IndexedMap) this.primary).remove(key);
        if (token != null) {
            token.flags = 0;
            token.preInfo = null;
            token.postInfo = null;
            InfoRecord.POOL.release(token);
        }
    }

    /**
     * Attaches an emoji span over start..end and returns true so processing goes on with the next
     * match.
     */
    @Override
    public boolean addSpan(CharSequence text, int start, int end, EmojiMetadata metadata) {
        // Metadata with bit 4 set gets no span but still returns true.
        if ((metadata.flags & 4) > 0) {
            return true;
        }
        // Text that is already Spannable is wrapped directly, so spans land on the caller's
        // object; any other text is copied into a SpannableString first.
        if ((EmojiSpannable) this.primary == null) {
            // Wrap the text once so that spans can be attached to it.
            primary = new EmojiSpannable(text instanceof Spannable ? (Spannable) text : new SpannableString(text));
        }
        EmojiCompat.SpanFactory factory = (EmojiCompat.SpanFactory) this.secondary;
        Objects.requireNonNull(factory);

        EmojiSpan span = new EmojiSpan(metadata);
        ((EmojiSpannable) this.primary).setSpan(span, start, end, 33);
        return true;
    }

    @Override
    public void subscribeVendorParameters(ArrayList list) {
        ((MediaCodec) this.primary).subscribeToVendorParameters(list);
    }

    @Override
    public void unsubscribeVendorParameters(ArrayList list) {
        ((MediaCodec) this.primary).unsubscribeFromVendorParameters(list);
    }

    /**
     * Sends a message with the given what code and arg1 set to 1 to the remote Messenger,
     * attaching data only when non-null.
     */
    public void sendMessage(int arg, Bundle data, Messenger replyTo) throws RemoteException {
        Messenger messenger = (Messenger) this.primary;
        // If the binder is dead the message is dropped silently instead of throwing.
        if (!messenger.getBinder().isBinderAlive()) {
            return;
        }
        Message obtain = Message.obtain();
        obtain.what = arg;
        obtain.arg1 = 1;
        if (data != null) {
            obtain.setData(data);
        }
        obtain.replyTo = replyTo;
        messenger.send(obtain);
    }

    /**
     * Releases the codec; on API 30 to 32 it is stopped first.
     */
    @Override
    public void releaseCodec() {
        MediaCodec codec = (MediaCodec) this.primary;
        try {
            // The stop is inside try so that release in finally runs even if stop throws.
            if (Build.VERSION.SDK_INT >= 30 && Build.VERSION.SDK_INT < 33) {
                codec.stop();
            }
        } finally {
            // On API 35+ the codec is passed to M of the p0_2 slot before release; a null slot
            // skips this.
            if (Build.VERSION.SDK_INT >= 35) {
                p0_2 p0 = (p0_2) this.secondary;
                if (p0 != null) p0.M(codec);
            }
            codec.release();
        }
    }

    @Override
    public void setParameters2(Bundle params) {
        ((MediaCodec) this.primary).setParameters(params);
    }

    @Override
    public void queueSecureInputBuffer2(int index, CryptoInfoHolder info, long presentationTimeUs, int flags) {
        ((MediaCodec) this.primary).queueSecureInputBuffer(index, 0, info.platformInfo, presentationTimeUs, flags);
    }

    @Override
    public void queueInputBuffer2(int index, int size, long presentationTimeUs, int flags) {
        ((MediaCodec) this.primary).queueInputBuffer(index, 0, size, presentationTimeUs, flags);
    }

    /**
     * Returns the next output buffer index without waiting (timeout 0).
     */
    @Override
    public int dequeueOutputBuffer2(MediaCodec.BufferInfo info) {
        int result;
        // -3 is MediaCodec's output-buffers-changed code; looping hides it, so callers see only an
        // index, the try-again code or a format change.
        do {
            result = ((MediaCodec) this.primary).dequeueOutputBuffer(info, 0L);
        } while (result == -3);
        return result;
    }

    @Override
    public Object getSpannable() {
        return (EmojiSpannable) this.primary;
    }

    @Override
    public void flush() {
        ((MediaCodec) this.primary).flush();
    }

    @Override
    public void releaseOutputBuffer2(int index) {
        ((MediaCodec) this.primary).releaseOutputBuffer(index, false);
    }

    @Override
    public void setVideoScalingMode2(int mode) {
        ((MediaCodec) this.primary).setVideoScalingMode(mode);
    }

    @Override
    public MediaFormat getOutputFormat2() {
        return ((MediaCodec) this.primary).getOutputFormat();
    }

    /**
     * Wraps the listener in a FrameRenderedCallback that also keeps this adapter, and delivers
     * frames on the given handler.
     */
    @Override
    public void setFrameRenderedListener(FrameListener listener, Handler handler) {
        ((MediaCodec) this.primary).setOnFrameRenderedListener(new FrameRenderedCallback(this, listener, 1), handler);
    }

    @Override
    public void detachOutputSurface2() {
        ((MediaCodec) this.primary).detachOutputSurface();
    }

    @Override
    public ByteBuffer getInputBuffer2(int index) {
        return ((MediaCodec) this.primary).getInputBuffer(index);
    }

    @Override
    public void setOutputSurface2(Surface surface) {
        ((MediaCodec) this.primary).setOutputSurface(surface);
    }

    /**
     * Parses the bytes through the ValueHolder slot, then maps the result with a ResultMapper on
     * DirectExecutor.INSTANCE.
     */
    @Override
    public PendingResult loadBytes(byte[] data) {
        return (Utils.transform(((ValueHolder) this.primary).parseBytes(data), new ResultMapper(0, this), DirectExecutor.INSTANCE));
    }

    @Override
    public ByteBuffer getOutputBuffer2(int index) {
        return ((MediaCodec) this.primary).getOutputBuffer(index);
    }

    @Override
    public void releaseOutputBufferAt(int index, long channel) {
        ((MediaCodec) this.primary).releaseOutputBuffer(index, channel);
    }

    @Override
    public int dequeueInputBuffer2() {
        return ((MediaCodec) this.primary).dequeueInputBuffer(0L);
    }

    /**
     * Only type 7 gets custom text: the first nine policy values in brackets, then the policy's
     * own string.
     */
    @Override
    public java.lang.String toString() {
        switch (this.type) {
            case 7:
                String str = "[ ";
                if (this.primary != null) {
                    // With a null slot the brackets stay empty and "null" is appended.
                    for (int i = 0; i < 9; i++) {
                        str += ((LoadErrorHandlingPolicy) this.primary).values[i] + " ";
                    }
                }
                return str + "] " + ((LoadErrorHandlingPolicy) this.primary);
            default:
                return super.toString();
        }
    }

    /**
     * Same as loadBytes, but the parse may return null, which is passed straight back without
     * mapping.
     */
    @Override
    public PendingResult loadRequest(MediaMetadata request) {
        PendingResult parsed = ((ValueHolder) this.primary).parseMedia(request);
        if (parsed == null) return null;
        return (Utils.transform(parsed, new ResultMapper(0, this), DirectExecutor.INSTANCE));
    }

    @Override
    public PendingResult loadUri(Uri uri) {
        return (Utils.transform(((ValueHolder) this.primary).parseUri(uri), new ResultMapper(0, this), DirectExecutor.INSTANCE));
    }

    /**
     * Records post-layout info for a holder, taking a pooled record on first use, and sets bit 8
     * so takeFlagged(key, 8) can return it.
     */
    public void setPostAction(RecyclerView.ViewHolder key, RecyclerView.ItemAnimator.ItemHolderInfo action) {
        IndexedMap records = (IndexedMap) this.primary;
        InfoRecord token = (InfoRecord) records.get(key);
        if (token == null) {
            token = InfoRecord.obtain();
            records.put(key, token);
        }
        token.postInfo = action;
        token.flags |= 8;
    }

    /**
     * Asks the session to insert a queue item at index through a custom command; it does nothing
     * unless bit 4 of the session's flags is set.
     */
    public void addQueueItemAt(MediaDescriptionCompat description, int index) {
        ControllerImpl impl = (ControllerImpl) this.primary;
        if ((impl.controller.getFlags() & 4) == 0) return;
        Bundle bundle = new Bundle();
        bundle.putParcelable("android.support.v4.media.session.command.ARGUMENT_MEDIA_DESCRIPTION", ParcelUtil.convert(description, MediaDescriptionCompat.CREATOR));
        bundle.putInt("android.support.v4.media.session.command.ARGUMENT_INDEX", index);
        impl.controller.sendCommand("android.support.v4.media.session.command.ADD_QUEUE_ITEM_AT", bundle, null);
    }

    /**
     * Both slots stay null; the boolean only tells this constructor apart from the others.
     */
    public ResourceHolder(int type, boolean empty) {
        this.type = type;
    }

    /**
     * Stores the given slots as they are, for roles that need no setup.
     */
    public ResourceHolder(Object primary, Object secondary, int type) {
        this.type = type;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Creates default slot contents for a few type codes; every other code gets a 512-byte
     * in-memory buffer with a DataOutputStream that writes into it.
     */
    public ResourceHolder(int type) {
        this.type = type;
        switch (type) {
            case 9:
                primary = new HashSet<>();
                return;
            case 11:
                primary = new SparseIntArray();
                secondary = new SparseIntArray();
                return;
            case 14:
                primary = new IndexedMap(0);
                secondary = new SparseList();
                return;
            case 16:
                primary = Choreographer.getInstance();
                secondary = Looper.myLooper();
                return;
            default:
                {
                    // The data stream writes into the byte stream held in primary, so written
                    // bytes can be read back from it.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream(512);
                    primary = stream;
                    secondary = new DataOutputStream(stream);
                    return;
                }
        }
    }

    /**
     * Type 10 holds a raw byte array and has no secondary.
     */
    public ResourceHolder(byte[] data) {
        this.type = 10;
        this.primary = data;
    }

    /**
     * Type 8 backs resolveOffloadSupport; secondary starts null, so the first call fills the
     * variable-rate cache.
     */
    public ResourceHolder(Context context) {
        this.type = 8;
        // The application context is kept instead of the given one, so a short-lived context such
        // as an Activity is not held.
        this.primary = context == null ? null : context.getApplicationContext();
    }

    /**
     * Type 17 wraps a codec and, on API 35+, registers it with the loudness helper before use.
     */
    public ResourceHolder(MediaCodec codec, p0_2 loudness) {
        this.type = 17;
        this.primary = codec;
        this.secondary = loudness;
        // When the loudness helper holds no controller, the codec is still recorded; when the
        // controller refuses the codec, it is not recorded.
        if (Build.VERSION.SDK_INT >= 35 && loudness != null) {
            LoudnessCodecController controller = (LoudnessCodecController) loudness.m_3;
            // checkState fails if the codec was already in the helper's set, so one codec cannot
            // be registered twice.
            if (controller == null || controller.addMediaCodec(codec)) {
                Utils.checkState(((HashSet) loudness.k).add(codec));
            }
        }
    }

    /**
     * Type 13 pairs the bounds callback with a BoundFlags object that starts with no flags and is
     * reused by every bounds test.
     */
    public ResourceHolder(BoundsCallback callback) {
        this.type = 13;
        this.primary = callback;
        BoundFlags flags = new BoundFlags();
        flags.flags = 0;
        this.secondary = flags;
    }

    /**
     * Type 5 builds the controller implementation that fits the API level; secondary is a
     * synchronized set so it can be shared across threads.
     */
    public ResourceHolder(Context context, SessionToken token) {
        this.type = 5;
        this.secondary = Collections.synchronizedSet(new HashSet<>());
        if (Build.VERSION.SDK_INT >= 29) {
            this.primary = new ControllerImplApi29(context, token);
        } else {
            this.primary = new ControllerImpl(context, token);
        }
    }

    /**
     * Type 20 attaches an emoji watcher to the text field and installs the shared editable
     * factory.
     */
    public ResourceHolder(EditText editText) {
        this.type = 20;
        this.primary = editText;
        EmojiWatcher watcher = new EmojiWatcher(editText);
        this.secondary = watcher;
        editText.addTextChangedListener(watcher);
        // Double-checked locking on LOCK makes sure the process creates the factory only once.
        if (EditableFactory.instance == null) {
            Object lock = EditableFactory.LOCK;
            synchronized (lock) {
                if (EditableFactory.instance == null) {
                    EditableFactory factory = new EditableFactory();
                    try {
                        // The class is looked up without being initialised; any failure is
                        // swallowed and watcherClass stays unset.
                        EditableFactory.watcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false,
                                EditableFactory.class.getClassLoader());
                    } catch (Throwable ignored) {
                        // The platform class is optional; leave it unset when it cannot be loaded.
                    }
                    EditableFactory.instance = factory;
                }
            }
        }
        // Every text field uses the same shared factory instance.
        editText.setEditableFactory(EditableFactory.instance);
    }

    /**
     * Type 4 wraps the binder in a Messenger for sendMessage and keeps the extras as they are.
     */
    public ResourceHolder(IBinder binder, Bundle extras) {
        this.type = 4;
        this.primary = new Messenger(binder);
        this.secondary = extras;
    }

    /**
     * Type 0 runs messages on the given looper through a HandlerCallback with code 2 that refers
     * back to this holder; the manager it stores is the one flushCommandQueue uses.
     */
    public ResourceHolder(ControllerImplBase manager, Looper looper) {
        this.type = 0;
        this.secondary = manager;
        this.primary = new Handler(looper, new HandlerCallback(2, this));
    }
}
