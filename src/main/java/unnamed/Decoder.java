package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Peeks past the ID3v2 tags at the start of an input and decodes the frames of one of them.
 * Each frame is a KeyValuePair of its id and its body.
 */
public final class Decoder {
    private final int tagIndex;

    /** tagIndex picks which of the consecutive tags is decoded, 0 for the first. */
    public Decoder(int tagIndex) {
        this.tagIndex = tagIndex;
    }

    /**
     * Looks for tags from startOffset bytes after the read position and leaves the peek position
     * just after the last tag. Frames the predicate rejects are skipped; a null predicate keeps
     * every frame. Returns null when there is no such tag or it cannot be decoded.
     */
    public DecodedResult decode(ExtractorInput input, Preconditions framePredicate, int startOffset) {
        byte[] header = new byte[10];
        int peekedBytes = startOffset;
        DecodedResult result = null;
        input.resetPeekPosition();
        input.advancePeekPosition(startOffset);
        for (int index = 0; input.peekFully(header, 0, 10, true); index++) {
            if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
                break;
            }
            int framesLength = readSynchSafeInt(header, 6);
            if (index == tagIndex) {
                byte[] tag = Arrays.copyOf(header, 10 + framesLength);
                input.peekBytes(tag, 10, framesLength);
                result = decodeTag(tag, framePredicate);
            } else {
                input.advancePeekPosition(framesLength);
            }
            peekedBytes += 10 + framesLength;
        }
        // The header peeked last was no tag, so the peek position goes back to the end of the tags.
        input.resetPeekPosition();
        input.advancePeekPosition(peekedBytes);
        return result;
    }

    private static DecodedResult decodeTag(byte[] tag, Preconditions framePredicate) {
        int majorVersion = tag[3];
        int flags = tag[5] & 0xFF;
        // Versions 2.2 to 2.4 are known; a compressed 2.2 tag cannot be read.
        if (majorVersion < 2 || majorVersion > 4 || (majorVersion == 2 && (flags & 0x40) != 0)) {
            return null;
        }
        byte[] data = Arrays.copyOfRange(tag, 10, tag.length);
        if (majorVersion < 4 && (flags & 0x80) != 0) {
            data = removeUnsynchronization(data);
        }
        int position = 0;
        if (majorVersion == 3 && (flags & 0x40) != 0) {
            // The extended header's size leaves out its own 4 bytes.
            position = 4 + readInt(data, 0, 4);
        } else if (majorVersion == 4 && (flags & 0x40) != 0) {
            position = readSynchSafeInt(data, 0);
        }
        int idLength = majorVersion == 2 ? 3 : 4;
        int headerLength = majorVersion == 2 ? 6 : 10;
        List<KeyValuePair> frames = new ArrayList<>();
        while (position >= 0 && data.length - position >= headerLength) {
            int id0 = data[position] & 0xFF;
            int id1 = data[position + 1] & 0xFF;
            int id2 = data[position + 2] & 0xFF;
            int id3 = majorVersion == 2 ? 0 : data[position + 3] & 0xFF;
            // Zero bytes are the padding after the last frame.
            if (id0 == 0 && id1 == 0 && id2 == 0 && id3 == 0) {
                break;
            }
            int size = majorVersion == 2 ? readInt(data, position + 3, 3)
                    : majorVersion == 3 ? readInt(data, position + 4, 4) : readSynchSafeInt(data, position + 4);
            int frameFlags = majorVersion == 2 ? 0 : readInt(data, position + 8, 2);
            int bodyStart = position + headerLength;
            if (size < 0 || size > data.length - bodyStart) {
                break;
            }
            String id = new String(data, position, idLength, StandardCharsets.ISO_8859_1);
            position = bodyStart + size;
            if (framePredicate != null && !framePredicate.evaluate(majorVersion, id0, id1, id2, id3)) {
                continue;
            }
            // Compressed and encrypted frames are skipped; a group id or a 2.4 data length
            // indicator precedes the body.
            boolean compressedOrEncrypted = majorVersion == 3 ? (frameFlags & 0xC0) != 0 : (frameFlags & 0x0C) != 0;
            if (compressedOrEncrypted) {
                continue;
            }
            if (majorVersion == 3 && (frameFlags & 0x20) != 0) {
                bodyStart++;
            }
            if (majorVersion == 4) {
                bodyStart += ((frameFlags & 0x40) != 0 ? 1 : 0) + ((frameFlags & 0x01) != 0 ? 4 : 0);
            }
            byte[] body = Arrays.copyOfRange(data, Math.min(bodyStart, position), position);
            if (majorVersion == 4 && (frameFlags & 0x02) != 0) {
                body = removeUnsynchronization(body);
            }
            frames.add(new KeyValuePair(id, body));
        }
        return new DecodedResult(frames.toArray());
    }

    /** Drops each 0x00 that follows 0xFF, undoing ID3 unsynchronization. */
    private static byte[] removeUnsynchronization(byte[] data) {
        byte[] out = new byte[data.length];
        int length = 0;
        for (int i = 0; i < data.length; i++) {
            if (i == 0 || data[i] != 0 || data[i - 1] != (byte) 0xFF) {
                out[length++] = data[i];
            }
        }
        return Arrays.copyOf(out, length);
    }

    private static int readInt(byte[] data, int offset, int length) {
        int value = 0;
        for (int i = 0; i < length; i++) {
            value = value << 8 | (data[offset + i] & 0xFF);
        }
        return value;
    }

    /** Four bytes of 7 bits each. */
    private static int readSynchSafeInt(byte[] data, int offset) {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 7 | (data[offset + i] & 0x7F);
        }
        return value;
    }
}
