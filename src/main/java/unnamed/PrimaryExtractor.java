package unnamed;

import java.io.IOException;

/** Reads an AC-3 or E-AC-3 (Dolby Digital) elementary stream, one sample a sync frame. */
public final class PrimaryExtractor implements Extractor {

    private final Ac3StreamReader reader = new Ac3StreamReader();
    /** Holds the largest AC-3 sync frame, 2786 bytes. */
    private final BitReader readBuffer = new BitReader(2786);

    /** The stream is entered at its start only, so the times start again from 0. */
    @Override
    public void seek(long position, long timeUs) {
        reader.reset();
        reader.timeUs = 0;
    }

    @Override
    public boolean sniff(ExtractorInput input) {
        BitReader header = new BitReader(10);
        int startPosition = 0;
        // Skip leading ID3 tags (0x494433 is "ID3").
        while (true) {
            input.peekBytes(header.data, 0, 10);
            header.setPosition(0);
            if (header.readUnsignedInt24() != 0x494433) {
                break;
            }
            header.skipBytes(3);
            int tagSize = header.readSynchSafeInt();
            startPosition += tagSize + 10;
            input.advancePeekPosition(tagSize);
        }
        input.resetPeekPosition();
        input.advancePeekPosition(startPosition);
        int syncPosition = startPosition;
        int frameCount = 0;
        // Four back-to-back sync frames within the first 8 KiB; a mismatch restarts one byte on.
        while (true) {
            input.peekBytes(header.data, 0, 6);
            header.setPosition(0);
            if (header.readUnsignedShort() != 0x0B77) {
                frameCount = 0;
                input.resetPeekPosition();
                if (++syncPosition - startPosition >= 8192) {
                    return false;
                }
                input.advancePeekPosition(syncPosition);
                continue;
            }
            if (++frameCount >= 4) {
                return true;
            }
            int frameSize = Ac3StreamReader.frameSize(header.data);
            if (frameSize == -1) {
                return false;
            }
            // The 6 header bytes are already peeked.
            input.advancePeekPosition(frameSize - 6);
        }
    }

    @Override
    public int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        int bytesRead = input.read(readBuffer.data, 0, readBuffer.data.length);
        if (bytesRead == -1) {
            return -1;
        }
        readBuffer.setPosition(0);
        readBuffer.setLimit(bytesRead);
        reader.consume(readBuffer);
        return 0;
    }

    @Override
    public void init(ExtractorOutput output) {
        reader.createTracks(output, new TrackIdGenerator(0, 1));
        output.endTracks();
        output.setSeekMap(new SeekMapImpl(-9223372036854775807L));
    }

    @Override
    public void release() {
    }
}
