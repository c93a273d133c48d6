// Stand-in for emoji2's EmojiCompat.SpanFactory, compile-only support for library internals the first commit carries.
package text;

public class SpanFactory {
}
