// Stand-in for PlaybackStateCompat, compile-only support for library internals the app's sources carry.
package compat;

import android.media.session.PlaybackState;

public final class PlaybackStateInfo {
    public final PlaybackState state;

    PlaybackStateInfo(PlaybackState state) {
        this.state = state;
    }

    public static PlaybackStateInfo fromPlatform(PlaybackState state) {
        return new PlaybackStateInfo(state);
    }
}
