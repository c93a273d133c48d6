// Stand-in for RecyclerView.ViewHolder, compile-only support for library internals the first commit carries.
package recycler;

public class ItemHolder {
}
