// Stand-in for media3's SessionResult, compile-only support for library internals the first commit carries.
package app.media.codec;

public class r4_2 {
    public final int a;

    public r4_2(int resultCode) {
        a = resultCode;
    }
}
