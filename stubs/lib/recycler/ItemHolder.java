// Stand-in for RecyclerView.ViewHolder, compile-only support for library internals the app's sources carry.
package recycler;

public class ItemHolder {
}
