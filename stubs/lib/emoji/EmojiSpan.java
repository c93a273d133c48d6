// Stand-in for emoji2's EmojiSpan, compile-only support for library internals the app's sources carry.
package emoji;

public final class EmojiSpan {
    public final EmojiMetadata metadata;

    public EmojiSpan(EmojiMetadata metadata) {
        this.metadata = metadata;
    }
}
