// Stand-in for media3's DefaultTrackSelector, compile-only support for library internals the app's sources carry.
package app.offline;

public class r_2 {
}
