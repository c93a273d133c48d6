// Stand-in for media3's SeekMap with the extractor's read-position hook, compile-only support for library internals the app's sources carry.
package seek;

import androidx.media3.extractor.ExtractorInput;
import extractor.SeekTable;

public interface StreamSeeker {
    SeekTable getSeekPoints();

    long readOffset(ExtractorInput input);

    void seekTo(long position);
}
