// Stand-in for MediaSessionCompat.Token, compile-only support for library internals the app's sources carry.
package compat;

import android.media.session.MediaSession;
import android.support.v4.media.session.IMediaSession;

public final class SessionToken {
    public MediaSession.Token token;
    public IMediaSession extraSession;

    public IMediaSession getExtraSession() {
        return extraSession;
    }
}
