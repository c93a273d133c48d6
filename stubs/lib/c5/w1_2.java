// Stand-in for Guava's RegularImmutableList, compile-only support for library internals the app's sources carry.
package c5;

public class w1_2 extends m0_2 {
}
