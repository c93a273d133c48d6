// Stand-in for emoji2's EmojiProcessor.EmojiProcessCallback, compile-only support for library internals the app's sources carry.
package emoji;

public interface EmojiProcessCallback {
    boolean addSpan(CharSequence text, int start, int end, EmojiMetadata metadata);

    Object getSpannable();
}
