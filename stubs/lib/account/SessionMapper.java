// Stand-in for a Guava Function that maps session values, compile-only support for library internals the app's sources carry.
package account;

public interface SessionMapper extends com.google.common.base.Function {
}
