package unnamed;

import java.io.ByteArrayOutputStream;

/** The bytes that a codec writes, readable without a copy. */
public final class WriteBuffer extends ByteArrayOutputStream {

    public byte[] buffer() {
        return buf;
    }
}
