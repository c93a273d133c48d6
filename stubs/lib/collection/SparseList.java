// Stand-in for androidx.collection's LongSparseArray, compile-only support for library internals the app's sources carry.
package collection;

public class SparseList {
    public Object[] values = new Object[0];
    public boolean garbage;
    int size;

    public int size() {
        return size;
    }

    public Object valueAt(int index) {
        return values[index];
    }
}
