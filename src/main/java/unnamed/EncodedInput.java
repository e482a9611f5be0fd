package unnamed;

import java.nio.ByteBuffer;

/** An encoded metadata sample to decode: its data. */
public final class EncodedInput {
    public ByteBuffer data;
}
