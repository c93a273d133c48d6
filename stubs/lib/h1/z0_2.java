// Stand-in for media3's Player.Commands, compile-only support for library internals the app's sources carry.
package h1;

public class z0_2 {
}
