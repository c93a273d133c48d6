// Stand-in for media3's MediaUtils, compile-only support for library internals the app's sources carry.
package app.media.codec;

import androidx.media3.common.Player;

public final class d4_2 {
    /** Refuses a pending connection; the stand-in request holds no binder. */
    public static void i(q3.o_2 request) {
    }

    /** Hands the player info to the player; the stand-in player keeps none. */
    public static void n(i4_2 player, v1_2 info) {
    }

    /** Whether both position infos are in the same period or ad. */
    public static boolean e(q4 a, q4 b) {
        Player.PositionInfo x = a.a, y = b.a;
        return x.mediaItemIndex == y.mediaItemIndex && x.periodIndex == y.periodIndex
                && x.adGroupIndex == y.adGroupIndex && x.adIndexInAdGroup == y.adIndexInAdGroup;
    }
}
