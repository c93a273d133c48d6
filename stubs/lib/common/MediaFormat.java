// Stand-in for media3's Format, compile-only support for library internals the app's sources carry.
package common;

public class MediaFormat {
    public String mimeType;
    public int pcmEncoding;
    public int channelCount;
}
