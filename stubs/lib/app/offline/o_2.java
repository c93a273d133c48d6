// Stand-in for media3's DefaultTrackSelector track-info factory, compile-only support for library internals the app's sources carry.
package app.offline;

public interface o_2 {
    com.google.common.collect.ImmutableList g(int rendererIndex, h1.o1_2 group, int[] support);
}
