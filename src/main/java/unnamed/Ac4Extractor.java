/*
 * Recognises and reads a stream of sync-word-framed audio access units: sniff probes the input
 * without consuming it, and read feeds chunks to an ElementaryStreamReader built for "audio/ac4".
 * sniff steps past any leading ID3 tags, then accepts the input once four consecutive valid frame
 * headers are found within 8192 candidate offsets. init must run before read, because it creates
 * the reader's tracks and sets a seek map on the output. read then pushes chunks of up to 16384
 * bytes into the reader, and seek clears hasStarted so the next read restarts the reader's
 * timestamp at zero.
 */
package unnamed;

import java.io.IOException;

public final class Ac4Extractor implements Extractor {

    public final ElementaryStreamReader ac4Reader;
    /**
     * True once a read has set the reader's timestamp to zero; seek clears it.
     */
    public boolean hasStarted;
    /**
     * Reused for every read; its 16384-byte array is the most that read asks for at once.
     */
    public final BitReader readBuffer;

    @Override
    public final void seek(long position, long timeUs) {
        this.hasStarted = false;
        this.ac4Reader.reset();
    }

    @Override
    public final boolean sniff(ExtractorInput input) {
        // Ten bytes cover an ID3 header; the frame scan below reuses only the first seven.
        BitReader headerBuffer = new BitReader(10);
        DefaultExtractorInput peekInput = (DefaultExtractorInput) input;
        int totalSkipped = 0;
        // Skip any leading ID3 tags (4801587 is "ID3").
        while (true) {
            peekInput.peekFully(headerBuffer.data, 0, 10, false);
            headerBuffer.setPosition(0);
            if (headerBuffer.readUnsignedInt24() != 4801587) {
                break;
            }
            headerBuffer.skipBytes(3);
            int tagSize = headerBuffer.readSynchSafeInt();
            // Each tag costs its synch-safe body size plus its 10-byte header, so a body of 1000
            // adds 1010.
            totalSkipped += tagSize + 10;
            peekInput.advancePeekPosition(tagSize, false);
        }
        // Rewind the peek, then move to just past the tags, where the frame scan starts.
        peekInput.peekPosition = 0;
        peekInput.advancePeekPosition(totalSkipped, false);
        int syncPosition = totalSkipped;
        int accessUnitCount = 0;
        while (true) {
            peekInput.peekFully(headerBuffer.data, 0, 7, false);
            headerBuffer.setPosition(0);
            int headerSyncBytes = headerBuffer.readUnsignedShort();
            // On a mismatch the scan restarts one byte further on with the frame count reset, and
            // gives up once 8192 offsets past the tags have failed.
            if (headerSyncBytes != 44096 && headerSyncBytes != 44097) {
                peekInput.peekPosition = 0;
                syncPosition += 1;
                if (syncPosition - totalSkipped < 8192) {
                    peekInput.advancePeekPosition(syncPosition, false);
                    accessUnitCount = 0;
                    continue;
                }
                return false;
            }

            accessUnitCount += 1;
            // Four back-to-back valid headers are required before the input is accepted.
            if (accessUnitCount >= 4) {
                return true;
            }

            byte[] header = headerBuffer.data;
            int frameSize;
            if (header.length < 7) {
                frameSize = -1;
            } else {
                int headerSize = 7;
                // Bytes 2-3 give the payload size; 65535 means bytes 4-6 hold a 24-bit size and
                // the header is 7 bytes, otherwise the header is 4 bytes. For example, sync 44096
                // with bytes 2-3 equal to 256 gives a frame of 256 + 4 = 260 bytes.
                int payloadSize = (header[2] & 0xFF) << 8 | header[3] & 0xFF;
                if (payloadSize == 65535) {
                    payloadSize = (header[4] & 0xFF) << 16 | (header[5] & 0xFF) << 8 | header[6] & 0xFF;
                } else {
                    headerSize = 4;
                }
                // The second sync word carries a trailing CRC.
                if (headerSyncBytes == 44097) {
                    headerSize += 2;
                }
                frameSize = payloadSize + headerSize;
            }

            if (frameSize == -1) {
                return false;
            }
            // Seven header bytes have already been peeked, so the 260-byte example advances only
            // 253 to reach the next sync word.
            frameSize -= 7;
            peekInput.advancePeekPosition(frameSize, false);
        }
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder positionHolder) throws IOException {
        BitReader buffer = this.readBuffer;
        // Returns 0 to ask for another call after a chunk is consumed, or -1 at the end of input.
        int bytesRead = input.read(buffer.data, 0, 16384);
        if (bytesRead == -1) {
            return -1;
        } else {
            buffer.setPosition(0);
            buffer.setLimit(bytesRead);
            if (!this.hasStarted) {
                ElementaryStreamReader reader = this.ac4Reader;
                reader.timestamp = 0L;
                this.hasStarted = true;
            }

            this.ac4Reader.consume(buffer);
            return 0;
        }
    }

    @Override
    public final void release() {
    }

    @Override
    public final void init(ExtractorOutput output) {
        // One track is created from this generator, endTracks then signals that no more will
        // follow, and the seek map is built with a constant duration value.
        TrackIdGenerator idGenerator = new TrackIdGenerator(0, 1);
        ElementaryStreamReader reader = this.ac4Reader;
        reader.createTracks(output, idGenerator);
        output.endTracks();
        output.setSeekMap(new SeekMapImpl(-9223372036854775807L));
    }

    public Ac4Extractor() {
        this.ac4Reader = new ElementaryStreamReader(0, 1, null, "audio/ac4");
        this.readBuffer = new BitReader(16384);
    }
}
