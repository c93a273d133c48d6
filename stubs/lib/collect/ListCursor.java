// Stand-in for Guava's UnmodifiableListIterator, compile-only support for library internals the app's sources carry.
package collect;

import java.util.Iterator;

public final class ListCursor {
    final Iterator<?> it;

    public ListCursor(Iterator<?> it) {
        this.it = it;
    }

    public boolean hasNext() {
        return it.hasNext();
    }

    public Object next() {
        return it.next();
    }
}
