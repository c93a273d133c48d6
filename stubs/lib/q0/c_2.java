// Stand-in for EmojiCompat's DefaultEmojiCompatConfig loader, compile-only support for library internals the app's sources carry.
package q0;

public class c_2 {
    /** The context. */
    public Object j;
}
