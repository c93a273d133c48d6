// Stand-in for media3's Timeline.Period, compile-only support for library internals the app's sources carry.
package h1;

public class k1_2 {
}
