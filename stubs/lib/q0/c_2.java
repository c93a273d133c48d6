// Stand-in for EmojiCompat's DefaultEmojiCompatConfig loader, compile-only support for library internals the first commit carries.
package q0;

public class c_2 {
    /** The context. */
    public Object j;
}
