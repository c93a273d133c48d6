// Stand-in for AndroidX's AccessibilityViewCommand, compile-only support for library internals the app's sources carry.
package viewaction;

import android.view.View;

public interface ViewAction {
    boolean onClick(View view);
}
