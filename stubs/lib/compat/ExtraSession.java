// Stand-in for MediaSessionCompat's IMediaSession, compile-only support for library internals the app's sources carry.
package compat;

import android.os.RemoteException;

public interface ExtraSession {
    PlaybackStateInfo getPlaybackState() throws RemoteException;
}
