// Stand-in for media3's Consumer, compile-only support for library internals the app's sources carry.
package k1;

public interface l_2 {
    void accept(Object value);
}
