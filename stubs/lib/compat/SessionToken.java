// Stand-in for MediaSessionCompat.Token, compile-only support for library internals the app's sources carry.
package compat;

import android.media.session.MediaSession;

public final class SessionToken {
    public MediaSession.Token token;
    public ExtraSession extraSession;

    public ExtraSession getExtraSession() {
        return extraSession;
    }
}
