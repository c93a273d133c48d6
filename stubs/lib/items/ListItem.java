// Stand-in for an item of a library list, compile-only support for library internals the first commit carries.
package items;

public class ListItem {
}
