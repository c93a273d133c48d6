// Stand-in for the action listener Material's Snackbar wraps, compile-only support for library internals the first commit carries.
package app.actions;

import android.view.View;

public interface ActionButtonListener {
    void onClick(View view);
}
