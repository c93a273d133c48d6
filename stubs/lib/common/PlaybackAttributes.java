// Stand-in for media3's AudioAttributes, compile-only support for library internals the app's sources carry.
package common;

import android.media.AudioAttributes;

public final class PlaybackAttributes {
    final AudioAttributes platform;

    PlaybackAttributes(AudioAttributes platform) {
        this.platform = platform;
    }

    public static PlaybackAttributes fromPlatform(AudioAttributes platform) {
        return new PlaybackAttributes(platform);
    }

    public AudioAttributes toPlatform() {
        return platform;
    }
}
