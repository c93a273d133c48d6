// Stand-in for media3's SessionCommand, compile-only support for library internals the app's sources carry.
package app.media.codec;

public class n4_2 {
    /** The command code (0 for a custom command), and the custom action. */
    public int a;
    public String b;
    public android.os.Bundle extras;

    public n4_2() {
    }

    /** A custom command. */
    public n4_2(String action, android.os.Bundle extras) {
        this.b = action;
        this.extras = extras;
    }
}
