// Stand-in for media3's Metadata, compile-only support for library internals the app's sources carry.
package h1;

public class r0_2 {
}
