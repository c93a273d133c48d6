// Stand-in for emoji2's TypefaceEmojiRasterizer, compile-only support for library internals the app's sources carry.
package emoji;

public final class EmojiMetadata {
    public int flags;
}
