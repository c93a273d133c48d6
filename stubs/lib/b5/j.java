// Stand-in for Guava's Function, compile-only support for library internals the first commit carries.
package b5;

public interface j extends com.google.common.base.Function {
}
