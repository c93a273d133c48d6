// Stand-in for media3's AudioOffloadSupport, compile-only support for library internals the app's sources carry.
package audio;

public final class OffloadSupport {
    public static final OffloadSupport UNSUPPORTED = new OffloadSupport(false, false, false);

    public final boolean supported;
    public final boolean gaplessSupported;
    public final boolean variableRateSupported;

    public OffloadSupport(boolean supported, boolean gaplessSupported, boolean variableRateSupported) {
        this.supported = supported;
        this.gaplessSupported = gaplessSupported;
        this.variableRateSupported = variableRateSupported;
    }
}
