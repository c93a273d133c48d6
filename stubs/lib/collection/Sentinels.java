// Stand-in for androidx.collection's DELETED marker, compile-only support for library internals the app's sources carry.
package collection;

public final class Sentinels {
    public static final Object DELETED = new Object();
}
