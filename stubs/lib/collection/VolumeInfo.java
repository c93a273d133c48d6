// Stand-in for MediaControllerCompat.PlaybackInfo, compile-only support for library internals the app's sources carry.
package collection;

import common.PlaybackAttributes;

public final class VolumeInfo {
    public final int playbackType;
    public final PlaybackAttributes audioAttributes;
    public final int volumeControl;
    public final int maxVolume;
    public final int currentVolume;
    public final String volumeControlId;

    public VolumeInfo(int playbackType, PlaybackAttributes audioAttributes, int volumeControl, int maxVolume,
            int currentVolume, String volumeControlId) {
        this.playbackType = playbackType;
        this.audioAttributes = audioAttributes;
        this.volumeControl = volumeControl;
        this.maxVolume = maxVolume;
        this.currentVolume = currentVolume;
        this.volumeControlId = volumeControlId;
    }
}
