// Stand-in for StaggeredGridLayoutManager's FullSpanItem, compile-only support for library internals the first commit carries.
package recycler;

public class SpanItem {
    public int position;
}
