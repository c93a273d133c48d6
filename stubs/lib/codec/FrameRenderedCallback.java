// Stand-in for media3's frame-rendered forwarder of MediaCodecAdapter, compile-only support for library internals the app's sources carry.
package codec;

import android.media.MediaCodec;
import video.FrameListener;

public final class FrameRenderedCallback implements MediaCodec.OnFrameRenderedListener {
    final Object adapter;
    final FrameListener listener;

    public FrameRenderedCallback(Object adapter, FrameListener listener, int kind) {
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public void onFrameRendered(MediaCodec codec, long presentationTimeUs, long nanoTime) {
        listener.onFrameRendered(adapter, presentationTimeUs, nanoTime);
    }
}
