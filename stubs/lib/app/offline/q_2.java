// Stand-in for media3's DefaultTrackSelector.VideoTrackInfo, compile-only support for library internals the app's sources carry.
package app.offline;

public class q_2 {
    public final int rendererIndex;
    public final h1.o1_2 group;
    public final int trackIndex;
    public final int support;
    public final boolean withinCap;

    /**
     * Ignores parameters here; media3's VideoTrackInfo ranks the track by them.
     */
    public q_2(int rendererIndex, h1.o1_2 group, int trackIndex, androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters parameters, int support, String trackName, int rawTrackIndex, boolean withinCap) {
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.support = support;
        this.withinCap = withinCap;
    }
}
