// Stand-in for media3's Consumer, compile-only support for library internals the first commit carries.
package k1;

public interface l_2 {
    void accept(Object value);
}
