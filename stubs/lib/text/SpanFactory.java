// Stand-in for emoji2's EmojiCompat.SpanFactory, compile-only support for library internals the app's sources carry.
package text;

public class SpanFactory {
}
