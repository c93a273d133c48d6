// Stand-in for media3's seek points of a seek map, compile-only support for library internals the app's sources carry.
package extractor;

public final class IndexedSeekTable implements SeekTable {
    public final int index;
    public final long position;
    public final StreamMetadata metadata;

    public IndexedSeekTable(int index, long position, StreamMetadata metadata) {
        this.index = index;
        this.position = position;
        this.metadata = metadata;
    }
}
