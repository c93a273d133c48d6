// Stand-in for media3's MediaCodecAdapter.OnFrameRenderedListener, compile-only support for library internals the app's sources carry.
package video;

public interface FrameListener {
    void onFrameRendered(Object adapter, long presentationTimeUs, long nanoTime);
}
