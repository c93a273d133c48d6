// Stand-in for media3's MediaItem, compile-only support for library internals the app's sources carry.
package h1;

public class m0_2 {
}
