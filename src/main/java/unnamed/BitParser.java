package unnamed;

/** Reads a byte array bit by bit, most significant bit first. */
public final class BitParser {
    public final byte[] data;
    public final int limit;
    /** The position in bits. */
    public int position;

    /** limit is in bytes. */
    public BitParser(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void skipBits(int count) {
        position += count;
    }

    public boolean readBit() {
        return readBits(1) == 1;
    }

    /** Up to 32 bits as an int. */
    public int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++, position++) {
            value = value << 1 | (data[position >> 3] >> (7 - (position & 7))) & 1;
        }
        return value;
    }
}
