// Stand-in for media3's DefaultTrackSelector spatializer wrapper, compile-only support for library internals the app's sources carry.
package app.offline;

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

public class d_2 {
    public final DefaultTrackSelector selector;
    public final DefaultTrackSelector.Parameters parameters;

    public d_2(DefaultTrackSelector selector, DefaultTrackSelector.Parameters parameters) {
        this.selector = selector;
        this.parameters = parameters;
    }
}
