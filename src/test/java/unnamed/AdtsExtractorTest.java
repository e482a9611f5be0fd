/*
 * Checks the ADTS extractor from EventRouter(2): it sniffs AAC frames at the start of the data or
 * after an ID3 tag, reports an AAC LC stereo 48 kHz format, times each frame by its sample count,
 * and after a seek stamps samples from the seek target. The seek map it gives cannot seek.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.RecordingOutput.concat;
import static unnamed.RecordingOutput.input;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AdtsExtractorTest {

    /** AAC LC at 48 kHz in stereo. */
    private static byte[] frame(int payloadSize) {
        int length = 7 + payloadSize;
        // The frame length, header included, is split across two header bytes: for a 60-byte
        // payload, 67 >> 3 = 8 and (67 & 7) << 5 = 96, ORed with 0x1F.
        return concat(new byte[] {-1, (byte) 0xF1, 0x4C, (byte) 0x80, (byte) (length >> 3), (byte) ((length & 7) << 5 | 0x1F), -4}, new byte[payloadSize]);
    }

    @Test
    public void sniffsFramesAfterAnId3TagAndReadsTheAacFormatAndTimedSamplesThatASeekTimesFromItsTarget() throws IOException {
        Extractor extractor = new EventRouter(2).createExtractors()[0];
        byte[] frames = concat(RecordingOutput.id3Tag(20), frame(60), frame(30), frame(80), frame(70), frame(60));
        assertTrue(extractor.sniff(input(Arrays.copyOfRange(frames, 30, frames.length))));
        assertTrue(extractor.sniff(input(frames)));
        assertFalse(extractor.sniff(input(new byte[9000])));

        RecordingOutput output = new RecordingOutput();
        extractor.init(output);
        // 161 bytes cut the third frame after 20 payload bytes, so only the first two frames
        // become whole samples.
        output.readAll(extractor, Arrays.copyOf(frames, 161));
        extractor.seek(4000, 2000000);
        output.readAll(extractor, frame(40));

        RecordingOutput.Track audio = output.tracks.get(0);
        assertEquals("mp4a.40.2", audio.format.codecs);
        assertEquals(48000, audio.format.sampleRate);
        assertEquals(2, audio.format.channelCount);
        // Frames follow each other by 1024 samples at 48000 Hz, about 21333 µs; after the seek the
        // next frame starts at the 2000000 µs target.
        assertEquals(List.of("0:60", "21333:30", "2000000:40"), audio.samples);
        // Payloads only; 20 are from the frame that the seek cut.
        assertEquals(60 + 30 + 20 + 40, audio.data.size());
        assertEquals(List.of("0:30"), output.tracks.get(1).samples);
        assertFalse(output.seekMap.isSeekable());
        assertEquals(-9223372036854775807L, output.seekMap.getDurationUs());
        // With no seeking, any requested time maps to the start point.
        assertSame(SeekPoint.START, output.seekMap.getSeekPoints(1000000).first);
    }
}
