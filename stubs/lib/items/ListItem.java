// Stand-in for an item of a library list, compile-only support for library internals the app's sources carry.
package items;

public class ListItem {
}
