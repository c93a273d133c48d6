// Stand-in for Guava's AbstractFuture.Cancellation, compile-only support for library internals the first commit carries.
package h5;

public class b_2 {
}
