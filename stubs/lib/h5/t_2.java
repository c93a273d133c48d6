// Stand-in for Guava's AsyncFunction, compile-only support for library internals the app's sources carry.
package h5;

public interface t_2 {
    d0_2 apply(Object input);
}
