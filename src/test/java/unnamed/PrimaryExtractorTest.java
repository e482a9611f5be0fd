/*
 * Runs the first extractor that EventRouter creates over AC-3 and E-AC-3 frames built in memory.
 * It checks which inputs sniff accepts. It then feeds one RecordingOutput AC-3 data and, after a
 * seek to zero, E-AC-3 data, and reads the format and sample times the single track received.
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

public class PrimaryExtractorTest {

    /** AC-3 at 44.1 kHz and 32 kbit/s (code 1: 140 bytes), 3/2 channels and LFE. */
    private static final byte[] AC3 = frame(140, 0x0B, 0x77, 0, 0, 0x41, 0x40, 0xE1);
    /** E-AC-3 at 48 kHz, 6 blocks, stereo, 128 bytes. */
    private static final byte[] EAC3 = frame(128, 0x0B, 0x77, 0, 63, 0x34, 0x80);

    /**
     * Places the header bytes at the start of a zero-filled frame of the given size, which sets
     * the spacing between sync words.
     */
    private static byte[] frame(int size, int... header) {
        byte[] frame = new byte[size];
        for (int i = 0; i < header.length; i++) {
            frame[i] = (byte) header[i];
        }
        return frame;
    }

    @Test
    public void sniffsSyncFramesAndReadsTheirFormatAndTimedSamplesThatASeekTimesFromZero() throws IOException {
        Extractor extractor = new EventRouter(0).createExtractors()[0];
        byte[] frames = concat(AC3, AC3, AC3, AC3);
        // Accepted: four AC-3 frames, the same after a 310-byte ID3 tag and five junk bytes, and
        // four E-AC-3 frames. Rejected: 9000 zero bytes, and 139-byte frames whose sync words
        // never sit 140 bytes apart.
        assertTrue(extractor.sniff(input(frames)));
        assertTrue(extractor.sniff(input(concat(RecordingOutput.id3Tag(300), new byte[5], frames))));
        assertTrue(extractor.sniff(input(concat(EAC3, EAC3, EAC3, EAC3))));
        assertFalse(extractor.sniff(input(new byte[9000])));
        byte[] cut = Arrays.copyOf(AC3, 139);
        assertFalse(extractor.sniff(input(concat(cut, cut, cut, cut, new byte[8192]))));

        RecordingOutput output = new RecordingOutput();
        extractor.init(output);
        // Three leading junk bytes are skipped, and the 50-byte tail is no full frame, so only
        // three AC-3 samples come out.
        output.readAll(extractor, concat(new byte[3], AC3, AC3, AC3, Arrays.copyOf(AC3, 50)));
        RecordingOutput.Track track = output.tracks.get(0);
        assertEquals(List.of("audio/ac3", 44100, 6), List.of(track.format.sampleMimeType, track.format.sampleRate, track.format.channelCount));
        extractor.seek(0, 0);
        // The same track then gets the E-AC-3 format in place of the AC-3 one.
        output.readAll(extractor, concat(EAC3, EAC3));

        assertEquals(List.of("audio/eac3", 48000, 2), List.of(track.format.sampleMimeType, track.format.sampleRate, track.format.channelCount));
        // An AC-3 frame holds 1536 samples, 34829 µs at 44.1 kHz after truncation, and times add
        // up frame by frame. After the seek the E-AC-3 frames restart at 0 and step by 32000 µs,
        // which is 1536 samples at 48 kHz.
        assertEquals(List.of("0:140", "34829:140", "69658:140", "0:128", "32000:128"), track.samples);
        assertFalse(output.seekMap.isSeekable());
    }
}
