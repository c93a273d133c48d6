// Stand-in for a media3 session's player command, compile-only support for library internals the app's sources carry.
package b2;

public class e {
}
