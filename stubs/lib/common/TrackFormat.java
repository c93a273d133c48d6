// Stand-in for media3's Format, compile-only support for library internals the app's sources carry.
package common;

public final class TrackFormat {
    // -1 means unknown.
    public int sampleRate = -1;
    public int channelMask = -1;
    public int channelCount = -1;
    public String mimeType;
    public String codecs;
}
