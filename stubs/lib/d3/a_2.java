// Stand-in for a media3 element collected into a list, compile-only support for library internals the app's sources carry.
package d3;

public class a_2 {
}
