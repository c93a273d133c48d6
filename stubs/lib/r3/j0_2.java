// Stand-in for MediaSessionCompat.QueueItem, compile-only support for library internals the app's sources carry.
package r3;

public class j0_2 {
    public final Object item;
    public final z_2 description;
    public final long id;

    public j0_2(Object item, z_2 description, long id) {
        this.item = item;
        this.description = description;
        this.id = id;
    }
}
