// Stand-in for RecyclerView's ViewBoundsCheck.Callback, compile-only support for library internals the app's sources carry.
package recycler;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BoundsCallback {
    public RecyclerView.LayoutManager layoutManager;

    public abstract int getParentStart();

    public abstract int getParentEnd();

    public abstract int getChildStart(View child);

    public abstract int getChildEnd(View child);
}
