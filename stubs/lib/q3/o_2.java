// Stand-in for a media3 session's pending connection request, compile-only support for library internals the app's sources carry.
package q3;

public class o_2 {
}
