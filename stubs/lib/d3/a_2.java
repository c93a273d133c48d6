// Stand-in for a media3 element collected into a list, compile-only support for library internals the first commit carries.
package d3;

public class a_2 {
}
