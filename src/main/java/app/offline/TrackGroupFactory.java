/*
 * Builds the track-selection entries for one group. g makes a single d_2 from the stored selector
 * and parameters, looks up the group's track type in indices, and returns one i per track that
 * carries its support value, the enabled flag and that shared d_2.
 */
package app.offline;

import app.offline.d_2;
import app.offline.i;
import app.offline.o_2;

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.google.common.collect.ImmutableList;

import h1.o1_2;

public final class TrackGroupFactory implements o_2 {
    public final DefaultTrackSelector trackSelector;
    public final DefaultTrackSelector.Parameters config;
    public final boolean enabled;
    /**
     * Indexed by the group index passed to g, so it needs an entry for every group index that can
     * occur.
     */
    public final int[] indices;

    public TrackGroupFactory(DefaultTrackSelector trackSelector, DefaultTrackSelector.Parameters config, boolean enabled, int[] indices) {
        this.trackSelector = trackSelector;
        this.config = config;
        this.enabled = enabled;
        this.indices = indices;
    }

    @Override
    public final ImmutableList g(int idx, o1_2 ts, int[] support) {
        // A new d_2 is made on each call and shared by every entry in the returned list.
        d_2 selector = new d_2(trackSelector, config);
        int trackType = indices[idx];
        ImmutableList.Builder list = ImmutableList.builder();
        for (int j = 0; j < ts.a; j++)
            list.add(new i(idx, ts, j, config, support[j], enabled, selector, trackType));
        return list.build();
    }
}
