// Stand-in for media3's AudioOffloadSupport.Builder, compile-only support for library internals the app's sources carry.
package media.mp4;

import audio.OffloadSupport;

public final class OffloadSupportBuilder {
    public boolean supported;
    public boolean gaplessSupported;
    public boolean variableRateSupported;

    public OffloadSupport build() {
        return new OffloadSupport(supported, gaplessSupported, variableRateSupported);
    }
}
