// Stand-in for EmojiCompat's FontRequestEmojiCompatConfig, compile-only support for library internals the app's sources carry.
package u3;

public class y_2 {
    /** The metadata loader. */
    public Object b;
}
