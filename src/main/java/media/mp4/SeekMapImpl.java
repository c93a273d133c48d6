/*
 * Keeps a pending read position that readOffset hands out once and that seekTo sets from a table
 * of offsets. getSeekPoints reports one indexed entry at startPosition.
 */
package media.mp4;

import androidx.media3.extractor.ExtractorInput;

import extractor.IndexedSeekTable;
import extractor.SeekTable;
import extractor.StreamMetadata;

import holder.DataHolder;

import seek.StreamSeeker;

import support.Checks;

import util.DownloadActionName;

public final class SeekMapImpl implements StreamSeeker {
    public Object seekTable;
    public long startPosition;
    public long endPosition;
    public Object dataSource;

    @Override
    public SeekTable getSeekPoints() {
        Checks.checkState(startPosition != -1);
        StreamMetadata metadata = (StreamMetadata) dataSource;
        long position = startPosition;

        return new IndexedSeekTable(0, position, metadata);
    }

    /**
     * endPosition starts as start plus content length, so the first readOffset returns that end as
     * the pending position.
     */
    public SeekMapImpl(int contentLength, long startPosition) {
        Checks.checkState(dataSource == null);

        this.startPosition = startPosition;
        endPosition = startPosition + contentLength;
    }

    public SeekMapImpl(String dataSource, byte[] seekTable, long startPosition, long endPosition) {
        this.dataSource = dataSource;
        this.seekTable = seekTable;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    public SeekMapImpl() {}

    // A pending position is returned once, encoded as -(position + 2); -1 means none.
    @Override
    public long readOffset(ExtractorInput input) {
        long position = endPosition;
        if (position >= 0) {
            endPosition = -1;
            // With endPosition 100 this returns -102, and the next call returns -1. The +2 keeps
            // position 0, which gives -2, apart from the -1 meaning none.
            return -(position + 2);
        }

        return -1;
    }

    @Override
    public void seekTo(long position) {
        // seekTable must be a DataHolder whose values are a long[]. The offset found here becomes
        // the position that the next readOffset returns.
        long[] offsets = (long[]) ((DataHolder) seekTable).values;
        int index = DownloadActionName.searchFloor(offsets, (position), true);

        endPosition = offsets[index];
    }

}
