// Stand-in for Guava's ImmediateFuture, compile-only support for library internals the app's sources carry.
package h5;

public class z_2 extends i {
    /** A future already done with null. */
    public static final z_2 k = new z_2();

    static {
        k.l(null);
    }
}
