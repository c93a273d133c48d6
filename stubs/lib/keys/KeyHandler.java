// Stand-in for AppCompat's dialog key listener, compile-only support for library internals the app's sources carry.
package keys;

import android.content.DialogInterface;

public interface KeyHandler extends DialogInterface.OnKeyListener {
}
