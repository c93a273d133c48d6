// Stand-in for media3's MediaLoadData, compile-only support for library internals the app's sources carry.
package z1;

public class x_2 {
}
