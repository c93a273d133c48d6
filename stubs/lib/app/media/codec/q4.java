// Stand-in for media3's SessionPositionInfo, compile-only support for library internals the app's sources carry.
package app.media.codec;

import androidx.media3.common.Player;

public class q4 {
    public Player.PositionInfo a;
    /** The event time in ms. */
    public long c;
}
