package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The EXIF tags of the first image directory of a JPEG image; other images have none. */
public final class ExifReader {
    private static final int TAG_ORIENTATION = 0x0112;

    /** The order of the bytes of the tag values; null when the image has no EXIF data. */
    public ByteOrder byteOrder;
    private final Map<Integer, ExifValue> tags = new HashMap<>();

    /** Reads the JPEG segments up to the EXIF one, or up to the image data when there is none. */
    public ExifReader(InputStream inputStream) throws IOException {
        DataInputStream input = new DataInputStream(inputStream);
        if (input.readUnsignedShort() != 0xFFD8) {
            return;
        }
        int marker;
        while (((marker = input.readUnsignedShort()) & 0xFF00) == 0xFF00 && marker != 0xFFDA) {
            byte[] segment = new byte[input.readUnsignedShort() - 2];
            input.readFully(segment);
            if (marker == 0xFFE1 && segment.length > 14
                    && new String(segment, 0, 6, StandardCharsets.ISO_8859_1).equals("Exif\0\0")) {
                readDirectory(ByteBuffer.wrap(segment, 6, segment.length - 6).slice());
                return;
            }
        }
    }

    /** The TIFF header gives the byte order and the offset of the directory, whose entries are 12 bytes each. */
    private void readDirectory(ByteBuffer tiff) {
        byteOrder = tiff.getShort(0) == 0x4949 ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
        tiff.order(byteOrder);
        int directory = tiff.getInt(4);
        int entryCount = tiff.getShort(directory) & 0xFFFF;
        for (int i = 0; i < entryCount; i++) {
            int entry = directory + 2 + 12 * i;
            byte[] value = new byte[4];
            tiff.position(entry + 8);
            tiff.get(value);
            tags.put(tiff.getShort(entry) & 0xFFFF, new ExifValue(tiff.getShort(entry + 2) & 0xFFFF, value));
        }
    }

    /** The value of the named tag, or null when the image has none; "Orientation" is the tag that is read. */
    public ExifValue getTag(String name) {
        return name.equals("Orientation") ? tags.get(TAG_ORIENTATION) : null;
    }
}
