// Stand-in for media3's ParsableByteArray, compile-only support for library internals the app's sources carry.
package k1;

public class z_2 {
}
