// Stand-in for media3's ParsableByteArray, compile-only support for library internals the first commit carries.
package k1;

public class z_2 {
}
