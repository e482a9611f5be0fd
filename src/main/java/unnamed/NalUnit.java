package unnamed;

import java.nio.ByteBuffer;

/**
 * One AV1 OBU: its type and its payload, a view of the sample positioned at the payload's
 * absolute offset.
 */
public final class NalUnit {
    public final int type;
    public final ByteBuffer data;

    public NalUnit(int type, ByteBuffer data) {
        this.type = type;
        this.data = data;
    }
}
