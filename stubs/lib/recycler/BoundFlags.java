// Stand-in for RecyclerView's ViewBoundsCheck.BoundFlags, compile-only support for library internals the app's sources carry.
package recycler;

public final class BoundFlags {
    public int parentStart;
    public int parentEnd;
    public int childStart;
    public int childEnd;
    public int flags;

    /** Each 4-bit group of flags lists the allowed results (1 greater, 2 equal, 4 less) of one comparison. */
    public boolean matches() {
        return ok(childStart, parentStart, 0) && ok(childStart, parentEnd, 4) && ok(childEnd, parentStart, 8)
                && ok(childEnd, parentEnd, 12);
    }

    boolean ok(int a, int b, int shift) {
        int allowed = (flags >> shift) & 7;
        return allowed == 0 || (allowed & (a > b ? 1 : a == b ? 2 : 4)) != 0;
    }
}
