// Stand-in for Material's Snackbar, compile-only support for library internals the app's sources carry.
package x4;

public class l_2 extends j {
}
