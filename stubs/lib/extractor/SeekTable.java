// Stand-in for media3's SeekMap.SeekPoints, compile-only support for library internals the first commit carries.
package extractor;

public interface SeekTable {
}
