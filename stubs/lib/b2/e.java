// Stand-in for a media3 session's player command, compile-only support for library internals the first commit carries.
package b2;

public class e {
}
