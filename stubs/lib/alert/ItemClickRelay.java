// Stand-in for AppCompat's list-item click relay of an alert dialog, compile-only support for library internals the app's sources carry.
package alert;

import android.view.View;
import android.widget.AdapterView;

public class ItemClickRelay implements AdapterView.OnItemClickListener {
    public final DialogParams params;
    public final DialogController controller;

    public ItemClickRelay(DialogParams params, DialogController controller) {
        this.params = params;
        this.controller = controller;
    }

    /** Hands the tapped position to the dialog's click listener. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        params.clickListener.onClick(null, position);
    }
}
