/*
 * Checks SeekMapImpl over a group of component maps and over a FLAC seek table, looking at
 * duration, seekability and the seek points returned for a time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekMapImplTest {

    @Test
    public void groupMapKeepsThePointsOfTheComponentThatStartsEarliest() {
        // Both start at time 0; audio's first point at byte 3000 comes before video's at 5000, so
        // audio's points are returned.
        SeekPoints audio = new SeekPoints(new SeekPoint(0, 3000), null);
        SeekMapComponent video = timeUs -> new SeekPoints(new SeekPoint(0, 5000), null);
        SeekMap map = new SeekMapImpl(new SeekMapGroup(new SeekMapComponent[] {video, timeUs -> audio}), 9000000, 0);

        assertEquals(9000000, map.getDurationUs());
        assertSame(audio, map.getSeekPoints(1000000));
    }

    private static String points(SeekPoints points) {
        return points.first.timeUs + "@" + points.first.position + " " + points.second.timeUs + "@" + points.second.position;
    }

    @Test
    public void flacSeekTableMapBracketsATimeWithTheTableEntries() {
        // (sample number, offset, samples); the last is a placeholder.
        ByteBuffer block = ByteBuffer.allocate(76).putInt(3 << 24 | 72);
        for (long[] point : new long[][] {{0, 0}, {96000, 1000}, {192000, 2000}, {-1, 0}}) {
            block.putLong(point[0]).putLong(point[1]).putShort((short) 4096);
        }
        // 48000 Hz and 480000 samples give 10 s; sample numbers become µs and offsets are shifted
        // by 42, so 96000 becomes 2000000@1042.
        SeekMap map = new SeekMapImpl(new FormatInfo(48000, 480000, GeneralUtils.parseSeekTable(RecordingOutput.reader(block.array()))), 42, 1);

        assertTrue(map.isSeekable());
        assertEquals(10000000, map.getDurationUs());
        // 3 s lies between the 2 s and 4 s entries. An exact hit, or a time past the last entry,
        // gives the same point twice, and the placeholder is never used.
        assertEquals("2000000@1042 4000000@2042", points(map.getSeekPoints(3000000)));
        assertEquals("2000000@1042 2000000@1042", points(map.getSeekPoints(2000000)));
        assertEquals("4000000@2042 4000000@2042", points(map.getSeekPoints(60000000)));
    }
}
