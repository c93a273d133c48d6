// Stand-in for Guava's ImmutableList as media3's Format keeps it, compile-only support for library internals the app's sources carry.
package collect;

public class ValueList {
}
