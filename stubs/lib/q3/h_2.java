// Stand-in for a media3 session callback, compile-only support for library internals the first commit carries.
package q3;

public class h_2 {
}
