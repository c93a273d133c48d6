// Stand-in for media3's DefaultTrackSelector.AudioTrackInfo, compile-only support for library internals the app's sources carry.
package app.offline;

public class i {
    public final int rendererIndex;
    public final h1.o1_2 group;
    public final int trackIndex;
    public final int support;

    public i(int rendererIndex, h1.o1_2 group, int trackIndex, androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters parameters, int support, boolean enabled, d_2 spatializer, int trackType) {
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.support = support;
    }
}
