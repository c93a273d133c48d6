// Stand-in for media3's ParsableByteArray, compile-only support for library internals the app's sources carry.
package util;

public final class ByteReader {
    public final byte[] data;
    public int position;

    public ByteReader(int limit) {
        data = new byte[limit];
    }

    /**
     * No range check here, unlike media3's ParsableByteArray, whose setPosition throws when the
     * position is below 0 or past the limit.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    /** Big-endian, as MP4 boxes store it. */
    public int readInt() {
        return (data[position++] & 0xFF) << 24 | (data[position++] & 0xFF) << 16
                | (data[position++] & 0xFF) << 8 | (data[position++] & 0xFF);
    }

    public long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    public int readUnsignedIntToInt() {
        int value = readInt();
        if (value < 0) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return value;
    }

    public long readUnsignedLong() {
        long value = readUnsignedInt() << 32 | readUnsignedInt();
        if (value < 0) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return value;
    }
}
