// Stand-in for media3's ConnectionState, compile-only support for library internals the app's sources carry.
package q3;

import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Bundle;
import app.media.codec.g4_2;
import com.google.common.collect.ImmutableList;

public class k_2 {
    public Object a;
    public Object b;
    public q_2 c;
    public PendingIntent d;
    public Object e;
    public Object f;
    public Object g;
    public Object h;
    public Bundle i;
    public g4_2 j;
    public ImmutableList k;
    public Object l;
    public MediaSession.Token m;
    public ImmutableList n;
    public Object o;
}
