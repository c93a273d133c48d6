// Stand-in for media3's DrmSessionEventListener.EventDispatcher, compile-only support for library internals the app's sources carry.
package t1;

public class k_2 {
    public int a;
    public androidx.media3.exoplayer.source.MediaSource.MediaPeriodId b;
}
