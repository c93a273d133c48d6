// Stand-in for Material's Snackbar, compile-only support for library internals the first commit carries.
package x4;

public class l_2 extends j {
}
