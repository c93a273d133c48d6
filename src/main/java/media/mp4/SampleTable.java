/*
 * Holds a track's per-sample offsets, times, sizes and flags in parallel arrays and finds the
 * sample index nearest a given time from either side. When times are not ascending, both searches
 * go through sortedIndices, which must list every sample index in time order, instead of the time
 * array itself.
 */
package media.mp4;

import support.Checks;

import util.DownloadActionName;

public final class SampleTable {
    public final Track track;
    public final int sampleCount;
    public final long[] sampleOffsets;
    public final long[] sampleTimesUs;
    public final int[] sampleSizes;
    public final int[] sampleFlags;

    // sample indices in ascending time order, searched when the times are not sorted
    public final int[] sortedIndices;

    public final boolean timesAreSorted;

    public final long durationUs;
    public final int trackIndex;

    public SampleTable(
            Track track,
            long[] offsets,
            int[] sizes,
            int maximumSize,
            long[] pts,
            int[] flags,
            int[] sortedIds,
            boolean timestampsSorted,
            long duration,
            int trackIndex) {

        // All four per-sample arrays must have the same length. The arrays are kept as passed, so
        // the last sample's flag is set in the caller's own array.
        Checks.checkArgument(sizes.length == pts.length);
        Checks.checkArgument(offsets.length == pts.length);
        Checks.checkArgument(flags.length == pts.length);

        this.track = track;
        this.sampleOffsets = offsets;

        this.sampleSizes = sizes;
        this.sampleCount = sizes.length;

        this.sampleTimesUs = pts;
        this.sampleFlags = flags;

        this.sortedIndices = sortedIds;
        this.timesAreSorted = timestampsSorted;

        this.durationUs = duration;
        this.trackIndex = trackIndex;

        // flag the last sample
        if (flags.length > 0) {
            flags[flags.length - 1] |= 536870912; // 0x20000000
        }
    }

    /**
     * Returns the index of the sample with the latest time not after timeUs. It returns -1 for an
     * empty table or when every time is later. On equal times, the sample earliest in
     * sortedIndices wins.
     */
    public final int getIndexOfEarlierOrEqualSync(long timeUs) {

        if (this.sampleTimesUs.length == 0) {
            return -1;
        }

        if (this.timesAreSorted) {
            return DownloadActionName.searchFloor(this.sampleTimesUs, timeUs, false);
        }

        int higher = this.sortedIndices.length - 1;
        int result = -1;
        int minimum = 0;

        while (minimum <= higher) {


            int median = minimum + (higher - minimum) / 2;

            // This is a binary search over positions in sortedIndices. With times [0, 66, 33],
            // sortedIndices [0, 2, 1] and timeUs 40, position 1 (time 33) fits and position 2
            // (time 66) does not, so sample 2 is returned.
            if (this.sampleTimesUs[this.sortedIndices[median]] <= timeUs) {

                minimum = median + 1;
                result = median;
            } else {
                higher = median - 1;
            }
        }

        if (result == -1) {
            return -1;
        }

        long foundTime = this.sampleTimesUs[this.sortedIndices[result]];

        // on equal times, take the first of them
        if (foundTime == timeUs) {
            while ((result > 0) && (this.sampleTimesUs[this.sortedIndices[result - 1]] == foundTime)) {
                result--;
            }
        }

        return this.sortedIndices[result];
    }

    /**
     * This mirrors the earlier search: it finds the earliest time not before timeUs, or -1 when
     * every time is earlier. With the same times and timeUs 40, position 2 is found and sample 1
     * is returned.
     */
    public final int getIndexOfLaterOrEqualSync(long timeUs) {

        if (this.sampleTimesUs.length == 0) {
            return -1;
        }

        if (this.timesAreSorted) {
            return DownloadActionName.searchCeil(this.sampleTimesUs, timeUs, true);
        }

        int minimum = 0;
        int higher = this.sortedIndices.length - 1;
        int result = -1;

        while (minimum <= higher) {

            int middle = minimum + (higher - minimum) / 2;

            if (this.sampleTimesUs[this.sortedIndices[middle]] >= timeUs) {
                higher = middle - 1;
                result = middle;
            } else {
                minimum = middle + 1;
            }
        }

        if (result == -1) {
            return -1;
        }

        long foundTime = this.sampleTimesUs[this.sortedIndices[result]];

        // on equal times, take the last of them
        if (foundTime == timeUs) {
            while (result < this.sortedIndices.length - 1) {
                if (this.sampleTimesUs[this.sortedIndices[(result + 1)]] != foundTime) {
                    break;
                }

                result++;
            }
        }

        return this.sortedIndices[result];
    }
}
