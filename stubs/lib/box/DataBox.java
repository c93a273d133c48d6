// Stand-in for media3's Mp4Box.LeafBox, compile-only support for library internals the app's sources carry.
package box;

import util.ByteReader;

public class DataBox {
    public ByteReader data;
}
