// Stand-in for MediaSessionCompat.Token, compile-only support for library internals the first commit carries.
package compat;

import android.media.session.MediaSession;

public final class SessionToken {
    public MediaSession.Token token;
    public ExtraSession extraSession;

    public ExtraSession getExtraSession() {
        return extraSession;
    }
}
