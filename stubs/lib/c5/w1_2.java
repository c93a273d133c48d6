// Stand-in for Guava's RegularImmutableList, compile-only support for library internals the first commit carries.
package c5;

public class w1_2 extends m0_2 {
}
