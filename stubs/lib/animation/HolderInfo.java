// Stand-in for RecyclerView's ItemAnimator.ItemHolderInfo, compile-only support for library internals the first commit carries.
package animation;

public class HolderInfo {
}
