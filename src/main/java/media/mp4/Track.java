/*
 * Holds one media track's values unchanged after construction. It is built from a TrackBuilder and
 * turned back into one by toBuilder so a changed copy can be made, with every field copied one to
 * one in both directions.
 */
package media.mp4;

import collect.ValueList;
import common.MediaFormat;

public final class Track {

    public final int id;
    public final int type;
    public final long durationUs;
    public final long timescale;
    public final long mediaTimeUs;
    public final long creationTimeUs;
    public final MediaFormat format;
    public final int sampleDescriptionIndex;
    public final SampleDescription[] sampleDescriptions;
    public final int sampleEntryCount;
    public final int rotationDegrees;
    public final ValueList metadata;
    public final ValueList drmInitData;
    public final boolean isEdited;

    public Track(TrackBuilder trackBuilder) {
        this.id = trackBuilder.id;
        this.type = trackBuilder.type;
        this.durationUs = trackBuilder.durationUs;
        this.timescale = trackBuilder.timescale;
        this.mediaTimeUs = trackBuilder.mediaTimeUs;
        this.creationTimeUs = trackBuilder.creationTimeUs;
        MediaFormat format = trackBuilder.format;
        // Throws NullPointerException when the builder has no format, so every Track has one.
        format.getClass();
        this.format = format;
        this.sampleDescriptionIndex = trackBuilder.sampleDescriptionIndex;
        // The array and lists are shared by reference, not copied, so later changes to them
        // through the builder show in this track too.
        this.sampleDescriptions = trackBuilder.sampleDescriptions;
        this.rotationDegrees = trackBuilder.rotationDegrees;
        this.metadata = trackBuilder.metadata;
        this.drmInitData = trackBuilder.drmInitData;
        this.isEdited = trackBuilder.isEdited;
        this.sampleEntryCount = trackBuilder.sampleEntryCount;
    }

    /**
     * Returns a new builder with this track's values, so a caller can change a few fields and
     * build a new Track without touching this one. The sampleDescriptions array and the lists stay
     * shared.
     */
    public TrackBuilder toBuilder() {
        TrackBuilder trackBuilder = new TrackBuilder();
        trackBuilder.id = this.id;
        trackBuilder.type = this.type;
        trackBuilder.durationUs = this.durationUs;
        trackBuilder.timescale = this.timescale;
        trackBuilder.mediaTimeUs = this.mediaTimeUs;
        trackBuilder.creationTimeUs = this.creationTimeUs;
        trackBuilder.format = this.format;
        trackBuilder.sampleDescriptionIndex = this.sampleDescriptionIndex;
        trackBuilder.sampleDescriptions = this.sampleDescriptions;
        trackBuilder.rotationDegrees = this.rotationDegrees;
        trackBuilder.metadata = this.metadata;
        trackBuilder.drmInitData = this.drmInitData;
        trackBuilder.isEdited = this.isEdited;
        trackBuilder.sampleEntryCount = this.sampleEntryCount;
        return trackBuilder;
    }
}
