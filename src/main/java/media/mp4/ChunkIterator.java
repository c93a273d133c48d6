/*
 * Walks a track's chunks in order, pairing each chunk's file offset from one box with the sample
 * count of the run the chunk falls in, taken from another box. Each true result of moveNext
 * advances both cursors, after which the caller reads samplesInChunk and chunkOffset.
 */
package media.mp4;

import androidx.media3.common.ParserException;

import extractor.InputChecks;

import util.ByteReader;

public final class ChunkIterator {
    public int samplesInChunk;
    public long chunkOffset;
    public int nextRunStart;
    public final ByteReader runsBox;
    public final ByteReader offsetsBox;
    public final boolean longOffsets;
    public final int chunkCount;
    public int remainingRuns;
    public int chunkIndex;


    /**
     * Both readers skip 12 header bytes to reach their entry counts. Reading first_chunk here
     * leaves the runs cursor on the first run's sample count, which moveNext reads at chunk 0
     * because nextRunStart starts at 0.
     */
    public ChunkIterator(ByteReader runsBox, ByteReader offsetsBox, boolean longOffsets) throws ParserException {
        this.runsBox = runsBox;
        this.offsetsBox = offsetsBox;
        this.longOffsets = longOffsets;
        offsetsBox.setPosition(12);
        this.chunkCount = offsetsBox.readUnsignedIntToInt();
        runsBox.setPosition(12);
        this.remainingRuns = runsBox.readUnsignedIntToInt();
        InputChecks.checkContainer("first_chunk must be 1", runsBox.readInt() == 1);
        this.chunkIndex = -1;
    }

    public final boolean moveNext() {
        int nextIndex = this.chunkIndex + 1;
        this.chunkIndex = nextIndex;
        if (nextIndex == this.chunkCount) {
            return false;
        }
        boolean longOffsets = this.longOffsets;
        ByteReader offsets = this.offsetsBox;
        this.chunkOffset = longOffsets ? offsets.readUnsignedLong() : offsets.readUnsignedInt();
        if (this.chunkIndex == this.nextRunStart) {
            ByteReader runs = this.runsBox;
            this.samplesInChunk = runs.readUnsignedIntToInt();
            runs.skipBytes(4);
            int remaining = this.remainingRuns - 1;
            this.remainingRuns = remaining;
            // first_chunk is one-based, hence the minus one. With runs (1,5) and (3,2), chunk 0
            // reads 5 and sets the next start to 2. Chunk 2 then reads 2 and, with no runs left,
            // sets -1, so no later chunk matches.
            this.nextRunStart = remaining > 0 ? runs.readUnsignedIntToInt() - 1 : -1;
        }
        return true;
    }
}
