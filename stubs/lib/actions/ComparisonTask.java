// Stand-in for a media3 session task that compares an old and a new player state, compile-only support for library internals the app's sources carry.
package actions;

public class ComparisonTask {
    public Object state;
}
