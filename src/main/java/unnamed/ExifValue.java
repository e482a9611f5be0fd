package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The value of one EXIF tag as stored: its format and the four bytes of its entry, which hold a short value. */
public final class ExifValue {
    public final int format;
    public final byte[] bytes;

    public ExifValue(int format, byte[] bytes) {
        this.format = format;
        this.bytes = bytes;
    }

    /** The value of a BYTE (1), SHORT (3) or LONG (4) tag; other formats throw NumberFormatException. */
    public int getIntValue(ByteOrder order) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(order);
        switch (format) {
            case 1:
                return bytes[0] & 0xFF;
            case 3:
                return buffer.getShort() & 0xFFFF;
            case 4:
                return buffer.getInt();
            default:
                throw new NumberFormatException("EXIF format " + format + " is not an integer");
        }
    }
}
