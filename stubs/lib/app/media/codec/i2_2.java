// Stand-in for a media3 MediaSessionLegacyStub task, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class i2_2 implements Runnable {
    public final y2_2 stub;
    public final int kind;

    public i2_2(y2_2 stub, int kind) {
        this.stub = stub;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
