package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/** The bytes that a codec writes. */
public final class WriteBuffer extends ByteArrayOutputStream {

    /** The bytes as a message: a direct buffer whose position is at their end. */
    public ByteBuffer toByteBuffer() {
        return ByteBuffer.allocateDirect(count).put(buf, 0, count);
    }
}
