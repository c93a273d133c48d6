// Stand-in for media3's PlayerInfo, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class g4_2 {
    public q4 c;
    public Object B;

    /** A copy with the session position info replaced. */
    public g4_2 j(q4 positionInfo) {
        g4_2 copy = new g4_2();
        copy.c = positionInfo;
        copy.B = B;
        return copy;
    }
}
