// Stand-in for EmojiCompat.MetadataRepoLoaderCallback, compile-only support for library internals the first commit carries.
package a4;

public interface a_2 {
    void a0(Throwable failure);
}
