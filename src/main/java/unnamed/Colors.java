package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** Splits AV1 samples into OBUs and reads their fields. */
public final class Colors {

    /**
     * Returns the OBUs of sample in order. Each payload is a duplicate of sample limited to the
     * payload, so its position is the payload's absolute offset in sample.
     */
    public static List<NalUnit> splitNalUnits(ByteBuffer sample) {
        ByteBuffer input = sample.duplicate();
        List<NalUnit> units = new ArrayList<>();
        while (input.hasRemaining()) {
            int header = input.get() & 0xFF;
            // An extension byte follows the header when bit 2 is set.
            if ((header & 0x04) != 0) {
                input.get();
            }
            // Without a size field (bit 1) the OBU runs to the end of the sample.
            int size = (header & 0x02) != 0 ? (int) readLeb128(input) : input.remaining();
            ByteBuffer payload = input.duplicate();
            payload.limit(input.position() + size);
            units.add(new NalUnit((header >> 3) & 0xF, payload));
            input.position(input.position() + size);
        }
        return units;
    }

    /** Reads the metadata type that opens a metadata OBU's payload and moves past it. */
    public static int getNalType(ByteBuffer payload) {
        return (int) readLeb128(payload);
    }

    /** Little-endian base-128: 7 bits per byte, bit 7 set on every byte but the last. */
    private static long readLeb128(ByteBuffer buffer) {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            int b = buffer.get() & 0xFF;
            value |= (long) (b & 0x7F) << (i * 7);
            if ((b & 0x80) == 0) {
                break;
            }
        }
        return value;
    }
}
