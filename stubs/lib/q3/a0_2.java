// Stand-in for the future of a media3 MediaController being built, compile-only support for library internals the app's sources carry.
package q3;

public class a0_2 extends h5.i {
}
