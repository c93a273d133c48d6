// Stand-in for media3's ListenerSet.Event, compile-only support for library internals the first commit carries.
package k1;

public interface r_2 {
    void f(Object listener);
}
