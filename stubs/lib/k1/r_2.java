// Stand-in for media3's ListenerSet.Event, compile-only support for library internals the app's sources carry.
package k1;

public interface r_2 {
    void f(Object listener);
}
