// Stand-in for the future of a media3 MediaController being built, compile-only support for library internals the first commit carries.
package q3;

public class a0_2 extends h5.i {
}
