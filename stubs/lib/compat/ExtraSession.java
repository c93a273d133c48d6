// Stand-in for MediaSessionCompat's IMediaSession, compile-only support for library internals the first commit carries.
package compat;

import android.os.RemoteException;

public interface ExtraSession {
    PlaybackStateInfo getPlaybackState() throws RemoteException;
}
