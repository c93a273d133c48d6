// Stand-in for media3's Player.Listener, compile-only support for library internals the app's sources carry.
package h1;

import java.util.List;

public interface b1_2 {
    void L(j1.c_2 cues);

    void O(Object state);

    void I(r0_2 metadata);

    void r(List cues);

    void P(int reason, Object oldPosition, Object newPosition);
}
