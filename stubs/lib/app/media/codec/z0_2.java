// Stand-in for media3's MediaControllerImplBase, compile-only support for library internals the app's sources carry.
package app.media.codec;

import android.app.PendingIntent;
import android.content.Context;
import android.media.session.MediaController;
import android.os.Bundle;
import android.os.IBinder;
import androidx.media3.common.Player;
import com.google.common.collect.ImmutableList;
import java.util.HashSet;

public class z0_2 {
    public z_2 a;
    public Context d;
    public t4_2 e, n;
    public IBinder.DeathRecipient g;
    /** Pending masking updates. */
    public final HashSet k = new HashSet();
    public g4_2 q;
    public PendingIntent r;
    public ImmutableList s, u, v;
    public Object t, w, x, y;
    public Player.Commands z;
    public q3.q_2 D;
    public MediaController E;
    public Bundle I;

    public boolean K0() {
        return D != null;
    }

    /** The commands both sides allow; the stand-in commands carry none. */
    public Player.Commands S0(Object fromSession, Object fromPlayer) {
        return Player.Commands.EMPTY;
    }

    /** The media button preferences, here as the session sent them. */
    public static ImmutableList q1(Object preferences, ImmutableList layout, Object commands, Player.Commands available, Bundle extras) {
        return preferences instanceof ImmutableList ? (ImmutableList) preferences : layout;
    }

    /** The custom layout, here the resolved preferences. */
    public static ImmutableList p1(ImmutableList preferences, ImmutableList layout, Bundle extras, Object commands, Player.Commands available, Object version) {
        return preferences;
    }
}
