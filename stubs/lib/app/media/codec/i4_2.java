// Stand-in for media3's PlayerWrapper, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class i4_2 {
    /** Controllers told to stop, here the last one. */
    public c2_2 stopped;

    public void c0(c2_2 controller) {
        stopped = controller;
    }
}
