// Stand-in for EmojiCompat's FontRequestEmojiCompatConfig, compile-only support for library internals the first commit carries.
package u3;

public class y_2 {
    /** The metadata loader. */
    public Object b;
}
