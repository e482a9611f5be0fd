/*
 * Test helper that passes itself to an extractor as its output and keeps each track it opens in
 * call order. It also holds static helpers the extractor and parser tests use to build inputs: a
 * stream-backed DefaultExtractorInput, a BitReader over an array, byte concatenation and an ID3
 * tag with an empty body.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Records an extractor's tracks, with their format, samples and bytes, and its seek map. */
final class RecordingOutput implements ExtractorOutput {
    final List<Track> tracks = new ArrayList<>();
    SeekMap seekMap;

    static final class Track implements TrackOutput {
        Format format;
        /** time:size */
        final List<String> samples = new ArrayList<>();
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        @Override
        public void format(Format format) {
            this.format = format;
        }

        @Override
        public void sampleData(int length, BitReader reader) {
            // Copies length bytes from the reader's current position, then skips them so the
            // reader ends up past the data copied.
            data.write(reader.data, reader.position, length);
            reader.skipBytes(length);
        }

        @Override
        public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
            samples.add(timeUs + ":" + size);
        }
    }

    @Override
    public TrackOutput track(int id, int type) {
        // A new Track on every call, whatever the id, so two calls with one id yield two tracks.
        tracks.add(new Track());
        return tracks.get(tracks.size() - 1);
    }

    @Override
    public void endTracks() {
    }

    @Override
    public void setSeekMap(SeekMap seekMap) {
        this.seekMap = seekMap;
    }

    void readAll(Extractor extractor, byte[] data) throws IOException {
        DefaultExtractorInput input = input(data);
        // Keeps reading while read returns 0 and stops at the first other result. Each call gets a
        // fresh PositionHolder, so any seek position the extractor asks for is dropped.
        while (extractor.read(input, new PositionHolder()) == 0) {
        }
    }

    static DefaultExtractorInput input(byte[] data) {
        return new DefaultExtractorInput(new ByteArrayInputStream(data), data.length);
    }

    static BitReader reader(byte[] data) {
        BitReader reader = new BitReader(data.length);
        reader.data = data;
        return reader;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    static byte[] id3Tag(int bodySize) {
        // The size fills the last two of the four 7-bit size bytes: 300 becomes 2 and 44, since
        // 2*128+44 is 300, which holds for bodies under 16384 bytes.
        return concat(new byte[] {'I', 'D', '3', 4, 0, 0, 0, 0, (byte) (bodySize >> 7), (byte) (bodySize & 0x7F)}, new byte[bodySize]);
    }
}
