// Stand-in for Guava's ImmutableIntArray, compile-only support for library internals the app's sources carry.
package collect;

public final class IntList {
    public static final IntList EMPTY = new IntList(new int[0], 0);

    public final int[] values;
    public final int length;

    public IntList(int[] values, int length) {
        this.values = values;
        this.length = length;
    }

    public int get(int index) {
        return values[index];
    }
}
