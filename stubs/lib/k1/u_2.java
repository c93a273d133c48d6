// Stand-in for media3's ConditionVariable, compile-only support for library internals the app's sources carry.
package k1;

public class u_2 {
}
