// Stand-in for media3's DefaultTrackSelector.Parameters, compile-only support for library internals the app's sources carry.
package app.offline;

public class m_2 {
    /** Viewport width and height; MAX_VALUE means no limit. */
    public int i = Integer.MAX_VALUE;
    public int j = Integer.MAX_VALUE;
    /** Whether the viewport may turn between portrait and landscape. */
    public boolean l = true;
}
