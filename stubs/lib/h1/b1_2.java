// Stand-in for media3's Player.Listener, compile-only support for library internals the app's sources carry.
package h1;

import androidx.media3.common.Metadata;
import androidx.media3.common.text.CueGroup;
import java.util.List;

public interface b1_2 {
    void L(CueGroup cues);

    void O(Object state);

    void I(Metadata metadata);

    void r(List cues);

    void P(int reason, Object oldPosition, Object newPosition);
}
