// Stand-in for Guava's Maps.EntryTransformer, compile-only support for library internals the app's sources carry.
package c5;

public interface p1_2 {
    Object j(Object key, Object value);
}
