/*
 * Mutable holder for every Track field, filled by the caller and passed to the Track constructor,
 * which needs format set. All fields start at Java defaults.
 */
package media.mp4;

import collect.ValueList;
import common.MediaFormat;

public final class TrackBuilder {

    public int id;
    public int type;
    public long durationUs;
    public long timescale;
    public long mediaTimeUs;
    public long creationTimeUs;
    public MediaFormat format;
    public int sampleDescriptionIndex;
    public SampleDescription[] sampleDescriptions;
    public int sampleEntryCount;
    public int rotationDegrees;
    public ValueList metadata;
    public ValueList drmInitData;
    public boolean isEdited;

    public TrackBuilder() {
    }
}
