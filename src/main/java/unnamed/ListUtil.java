package unnamed;

import java.util.ArrayList;
import java.util.List;

/** List helpers. */
public class ListUtil {

    /** The tracks as the Dart side gets them: for each, its "type" ("audio" or "video") and "mimeType". */
    public static ArrayList toArrayList(Tracks tracks) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < tracks.types.length; i++) {
            list.add(MapFactory.of(new KeyValuePair("type", tracks.types[i] == 2 ? "video" : "audio"),
                    new KeyValuePair("mimeType", tracks.formats[i].containerMimeType)));
        }
        return list;
    }

    /** The last element of a list that must not be empty. */
    public static Object getLast(List list) {
        return list.get(list.size() - 1);
    }

    /**
     * The PCR of the 188-byte transport stream packet at position in buffer when the packet has
     * pcrPid and an adaptation field with a PCR, in 90 kHz units; else -9223372036854775807.
     */
    public static long readPcr(BitReader buffer, int position, int pcrPid) {
        byte[] data = buffer.data;
        int pid = (data[position + 1] & 0x1F) << 8 | data[position + 2] & 0xFF;
        // A packet marked in error has none. The adaptation field must be there (bit 0x20), be long
        // enough and carry the PCR flag (0x10).
        if (pid != pcrPid || (data[position + 1] & 0x80) != 0 || (data[position + 3] & 0x20) == 0 || (data[position + 4] & 0xFF) < 7
                || (data[position + 5] & 0x10) == 0) {
            return -9223372036854775807L;
        }
        long pcr = 0;
        for (int i = 6; i < 10; i++) {
            pcr = pcr << 8 | data[position + i] & 0xFF;
        }
        return pcr << 1 | (data[position + 10] & 0xFF) >> 7;
    }
}
