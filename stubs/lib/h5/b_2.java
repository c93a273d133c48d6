// Stand-in for Guava's AbstractFuture.Cancellation, compile-only support for library internals the app's sources carry.
package h5;

public class b_2 {
}
