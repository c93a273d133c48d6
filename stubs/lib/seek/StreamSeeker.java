// Stand-in for media3's SeekMap with the extractor's read-position hook, compile-only support for library internals the app's sources carry.
package seek;

import extractor.InputSource;
import extractor.SeekTable;

public interface StreamSeeker {
    SeekTable getSeekPoints();

    long readOffset(InputSource input);

    void seekTo(long position);
}
