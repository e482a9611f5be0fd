/*
 * Feeds SampleTableIterator hand-built chunk tables and checks the offset and samples-per-chunk it
 * gives for each chunk.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;

import org.junit.Test;

public class SampleTableIteratorTest {

    /**
     * Puts the entry count at byte 12 after a 16-byte header, then the values as 4-byte or 8-byte
     * big-endian numbers.
     */
    private static BitReader box(int count, boolean longs, long... values) {
        ByteBuffer box = ByteBuffer.allocate(16 + values.length * 8).putInt(12, count).position(16);
        for (long value : values) {
            box = longs ? box.putLong(value) : box.putInt((int) value);
        }
        return RecordingOutput.reader(box.array());
    }

    private static String chunks(SampleTableIterator iterator) {
        StringBuilder chunks = new StringBuilder();
        while (iterator.advance()) {
            chunks.append(iterator.chunkOffset).append('x').append(iterator.samplesPerChunk).append(' ');
        }
        return chunks.toString();
    }

    @Test
    public void chunksGetTheirOffsetAndTheSamplesPerChunkOfTheirRun() throws ParserException {
        // Runs (1, 3, 1) and (3, 2, 1) give chunks 1-2 three samples and chunks 3-4 two. 64-bit
        // offsets keep 5000000000, past the int range. A first run starting at chunk 2 is refused.
        assertEquals("100x3 200x3 300x2 400x2 ", chunks(new SampleTableIterator(box(2, false, 1, 3, 1, 3, 2, 1), box(4, false, 100, 200, 300, 400), false)));
        assertEquals("5000000000x5 ", chunks(new SampleTableIterator(box(1, false, 1, 5, 1), box(1, true, 5000000000L), true)));
        assertThrows(IllegalArgumentException.class, () -> new SampleTableIterator(box(1, false, 2, 3, 1), box(1, false, 100), false));
    }
}
