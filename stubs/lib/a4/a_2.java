// Stand-in for EmojiCompat.MetadataRepoLoaderCallback, compile-only support for library internals the app's sources carry.
package a4;

public interface a_2 {
    void a0(Throwable failure);
}
