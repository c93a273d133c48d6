// Stand-in for media3's DefaultTrackSelector.TextTrackInfo, compile-only support for library internals the app's sources carry.
package app.offline;

public class n_2 {
    public final int rendererIndex;
    public final h1.o1_2 group;
    public final int trackIndex;
    public final int support;

    public n_2(int rendererIndex, h1.o1_2 group, int trackIndex, androidx.media3.exoplayer.trackselection.DefaultTrackSelector.Parameters parameters, int support, String mimeType, String customStrategy) {
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.support = support;
    }
}
