// Stand-in for RecyclerView's ItemAnimator.ItemHolderInfo, compile-only support for library internals the app's sources carry.
package animation;

public class HolderInfo {
}
