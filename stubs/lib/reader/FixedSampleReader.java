// Stand-in for media3's fixed-size sample reader, compile-only support for library internals the app's sources carry.
package reader;

import holder.DataHolder;

public class FixedSampleReader implements SampleReader {
    public final int sampleSize;
    public final int sampleCount;
    public final DataHolder data;

    public FixedSampleReader(int sampleSize, int sampleCount, DataHolder data) {
        this.sampleSize = sampleSize;
        this.sampleCount = sampleCount;
        this.data = data;
    }
}
