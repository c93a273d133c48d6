// Stand-in for EmojiCompat.MetadataRepoLoader, compile-only support for library internals the app's sources carry.
package w0;

public interface h_2 {
    void a(k_2 callback);
}
