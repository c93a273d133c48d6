// Stand-in for media3's ReorderingSeiMessageQueue.SeiConsumer, compile-only support for library internals the app's sources carry.
package l1;

public interface u_2 {
    void e(long timeUs, androidx.media3.common.util.ParsableByteArray buffer);
}
