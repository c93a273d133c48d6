// Stand-in for Guava's ImmutableList, compile-only support for library internals the app's sources carry.
package collect;

import java.util.Arrays;
import java.util.Collection;

public final class DownloadConstants {
    final Object[] items;

    DownloadConstants(Object[] items) {
        this.items = items;
    }

    /** A fixed copy: later changes to the source do not show in it. */
    public static DownloadConstants copyOf(Collection<?> source) {
        return new DownloadConstants(source.toArray());
    }

    public ListCursor listIterator(int index) {
        return new ListCursor(Arrays.asList(items).listIterator(index));
    }
}
