// Stand-in for StaggeredGridLayoutManager's FullSpanItem, compile-only support for library internals the app's sources carry.
package recycler;

public class SpanItem {
    public int position;
}
