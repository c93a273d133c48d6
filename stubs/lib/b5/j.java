// Stand-in for Guava's Function, compile-only support for library internals the app's sources carry.
package b5;

public interface j extends com.google.common.base.Function {
}
