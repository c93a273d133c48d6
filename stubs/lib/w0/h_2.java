// Stand-in for EmojiCompat.MetadataRepoLoader, compile-only support for library internals the first commit carries.
package w0;

public interface h_2 {
    void a(k_2 callback);
}
