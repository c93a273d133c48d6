// Stand-in for the action listener Material's Snackbar wraps, compile-only support for library internals the app's sources carry.
package app.actions;

import android.view.View;

public interface ActionButtonListener {
    void onClick(View view);
}
