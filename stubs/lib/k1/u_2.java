// Stand-in for media3's ConditionVariable, compile-only support for library internals the first commit carries.
package k1;

public class u_2 {
}
