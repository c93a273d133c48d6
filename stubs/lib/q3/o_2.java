// Stand-in for a media3 session's pending connection request, compile-only support for library internals the first commit carries.
package q3;

public class o_2 {
}
