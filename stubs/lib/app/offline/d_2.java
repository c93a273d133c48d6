// Stand-in for media3's DefaultTrackSelector spatializer wrapper, compile-only support for library internals the app's sources carry.
package app.offline;

public class d_2 {
    public final r_2 selector;
    public final m_2 parameters;

    public d_2(r_2 selector, m_2 parameters) {
        this.selector = selector;
        this.parameters = parameters;
    }
}
