// Stand-in for AppCompat's AlertDialog, compile-only support for library internals the app's sources carry.
package alert;

import android.content.Context;
import android.util.TypedValue;
import androidx.appcompat.app.AppCompatDialog;

public class SimpleAlertDialog extends AppCompatDialog {
    public final DialogController controller = new DialogController();

    public SimpleAlertDialog(Context context, int theme) {
        super(context, resolveTheme(context, theme));
    }

    /** A theme resource id as it is, else the context's alertDialogTheme. */
    public static int resolveTheme(Context context, int theme) {
        if ((theme >>> 24 & 0xFF) >= 1) {
            return theme;
        }
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }
}
