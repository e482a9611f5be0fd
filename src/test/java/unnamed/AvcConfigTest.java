/*
 * Parses a hand-built AVC configuration record with AvcConfig.parse and checks the fields taken
 * from it and from its sequence parameter set, and that a record cut short fails with a
 * ParserException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.HexFormat;

import org.junit.Test;

public class AvcConfigTest {
    /** High profile, level 4.0, 120 x 68 macroblocks less 8 rows, pixels 12:11. */
    private static final byte[] SPS = HexFormat.of().parseHex("67640028acd940780227e5c0a0");
    /**
     * The 13 that ends the header is the byte length of SPS, which follows it; the last five bytes
     * add one more parameter set after the SPS.
     */
    private static final byte[] RECORD = RecordingOutput.concat(new byte[] {1, 0x64, 0, 0x28, -1, (byte) 0xE1, 0, 13}, SPS, new byte[] {1, 0, 2, 0x68, -18});

    @Test
    public void parseReadsTheParameterSetsAndTheSequenceParameters() throws ParserException {
        AvcConfig config = AvcConfig.parse(RecordingOutput.reader(RECORD));

        assertEquals(4, config.nalUnitLengthFieldLength);
        // Each parameter set in the initialization data carries the NAL start code in front of its
        // bytes.
        assertArrayEquals(RecordingOutput.concat(CodecUtil.nalStartCode, SPS), (byte[]) config.initializationData.get(0));
        // The coded size counts whole macroblocks of 16 pixels: 120 × 16 = 1920 and 68 × 16 =
        // 1088; the 8-row bottom crop leaves 1080 visible rows.
        assertEquals(1920, config.codedWidth);
        assertEquals(1088, config.codedHeight);
        assertEquals(8, config.cropBottom);
        assertEquals(12f / 11, config.pixelWidthHeightRatio, 1e-6f);
        assertEquals("avc1.640028", config.codecs);
        // Keeping 21 bytes, the 8-byte header plus the 13-byte SPS, cuts the record right after
        // the SPS, so parsing runs out of input.
        assertThrows(ParserException.class, () -> AvcConfig.parse(RecordingOutput.reader(Arrays.copyOf(RECORD, 21))));
    }
}
