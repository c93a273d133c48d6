// Stand-in for media3's DefaultTrackSelector, compile-only support for library internals the first commit carries.
package app.offline;

public class r_2 {
}
