// Stand-in for a media3 session callback, compile-only support for library internals the app's sources carry.
package q3;

public class h_2 {
}
