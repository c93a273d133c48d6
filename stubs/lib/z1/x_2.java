// Stand-in for media3's MediaLoadData, compile-only support for library internals the first commit carries.
package z1;

public class x_2 {
}
