// Stand-in for media3's MediaCodecAdapter, compile-only support for library internals the app's sources carry.
package codec;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import decoder.CryptoInfoHolder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import video.FrameListener;

public interface CodecAdapter {
    void subscribeVendorParameters(ArrayList list);

    void unsubscribeVendorParameters(ArrayList list);

    void releaseCodec();

    void setParameters2(Bundle params);

    void queueSecureInputBuffer2(int index, CryptoInfoHolder info, long presentationTimeUs, int flags);

    void queueInputBuffer2(int index, int size, long presentationTimeUs, int flags);

    int dequeueOutputBuffer2(MediaCodec.BufferInfo info);

    void flush();

    void releaseOutputBuffer2(int index);

    void setVideoScalingMode2(int mode);

    MediaFormat getOutputFormat2();

    void setFrameRenderedListener(FrameListener listener, Handler handler);

    void detachOutputSurface2();

    ByteBuffer getInputBuffer2(int index);

    void setOutputSurface2(Surface surface);

    ByteBuffer getOutputBuffer2(int index);

    void releaseOutputBufferAt(int index, long renderTimeNs);

    int dequeueInputBuffer2();
}
