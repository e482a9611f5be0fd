/*
 * Checks the AC-4 extractor from EventRouter(1): it sniffs frames of both sync words with or
 * without a leading ID3 tag, and reads them as timed samples into RecordingOutput.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.RecordingOutput.concat;
import static unnamed.RecordingOutput.input;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class Ac4ExtractorTest {

    /** 48 kHz, 25 frames a second; 0xAC41 adds a CRC. */
    private static byte[] frame(int syncWord, int payloadSize) {
        byte[] header = {(byte) 0xAC, (byte) syncWord, 0, (byte) payloadSize, 0x00, 0x04, (byte) 0x80};
        // frame(0xAC40, 40) is 7 + 37 = 44 bytes; frame(0xAC41, 40) adds two for 46.
        return concat(header, new byte[payloadSize - 3 + (syncWord == 0xAC41 ? 2 : 0)]);
    }

    @Test
    public void sniffsBothSyncWordsAndReadsTimedFramesThatASeekTimesFromZero() throws IOException {
        Extractor extractor = new EventRouter(1).createExtractors()[0];
        byte[] frames = concat(frame(0xAC40, 40), frame(0xAC41, 40), frame(0xAC40, 50), frame(0xAC41, 40));
        assertTrue(extractor.sniff(input(frames)));
        assertTrue(extractor.sniff(input(concat(RecordingOutput.id3Tag(9000), frames))));
        assertFalse(extractor.sniff(input(new byte[9000])));

        RecordingOutput output = new RecordingOutput();
        extractor.init(output);
        // 120 bytes hold the 44- and 46-byte frames but only 30 bytes of the 54-byte third, so two
        // samples come out, at 0 and at 40000 µs, one frame at 25 a second later.
        output.readAll(extractor, Arrays.copyOf(frames, 120));
        // After the seek the next, 34-byte frame is stamped 0, not the 3000000 µs target.
        extractor.seek(1000, 3000000);
        output.readAll(extractor, frame(0xAC40, 30));

        RecordingOutput.Track track = output.tracks.get(0);
        assertEquals("audio/ac4", track.format.sampleMimeType);
        assertEquals(48000, track.format.sampleRate);
        assertEquals(List.of("0:44", "40000:46", "0:34"), track.samples);
    }
}
