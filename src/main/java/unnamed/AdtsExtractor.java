/*
 * Finds raw ADTS audio after any leading ID3 tags and feeds it in chunks to an AdtsStreamReader
 * that emits one audio track. sniff checks the start of the input for a run of frame sync words
 * and records where the first frame begins. init must run before read, because read needs the
 * output that init stores. Each read publishes a seek map once, copies up to 2048 bytes into
 * packetBuffer and hands them to the reader. seek clears startedPacket, so the next read stamps
 * the reader with the new start time.
 */
package unnamed;

import java.io.IOException;
import java.util.Objects;

public final class AdtsExtractor implements Extractor {

    public final AdtsStreamReader reader;
    /**
     * Reused by every read; its 0x800-byte capacity is the most one read call takes.
     */
    public final BitReader packetBuffer;
    /**
     * Set by the first sniff to the offset just past the leading ID3 tags; -1 means no sniff has
     * run yet.
     */
    public long firstFramePosition;
    public final BitReader scratch;
    /**
     * Shares scratch's byte array, so bytes peeked into scratch.data can be parsed at bit offsets
     * without copying.
     */
    public final BitParser scratchBits;
    public ExtractorOutput output;
    public long startTimeUs;
    public boolean startedPacket;
    public boolean hasOutputSeekMap;

    public AdtsExtractor(int flags) {
        this.reader = new AdtsStreamReader(true, null, 0, "audio/mp4a-latm");
        this.packetBuffer = new BitReader(0x800);
        this.firstFramePosition = -1L;
        // Ten bytes hold a full ID3 tag header.
        BitReader scratch = new BitReader(10);
        this.scratch = scratch;
        byte[] data = scratch.data;
        this.scratchBits = new BitParser(data, data.length);
    }

    @Override
    public final void seek(long position, long timeUs) {
        this.startedPacket = false;
        this.reader.seek();
        this.startTimeUs = timeUs;
    }

    @Override
    public final boolean sniff(ExtractorInput input) {
        BitReader scratch = this.scratch;
        int startPosition = 0;
        // Skip leading ID3 tags.
        do {
            input.peekBytes(scratch.data, 0, 10);
            scratch.setPosition(0);
            if(0x494433 != scratch.readUnsignedInt24()) {
                break;
            }
            scratch.skipBytes(3);
            // Skipping 3 bytes after the 3-byte marker lands on the synchsafe size. Each tag adds
            // its body plus its 10 header bytes, so a 1000-byte body moves startPosition by 1010.
            int tagLength = scratch.readSynchSafeInt();
            startPosition += tagLength + 10;
            input.advancePeekPosition(tagLength);
        }
        while(true);
        input.resetPeekPosition();
        input.advancePeekPosition(startPosition);
        if(-1L == this.firstFramePosition) {
            this.firstFramePosition = startPosition;
        }
        int validFrames = 0;
        int scanPosition = startPosition;
        int totalFrameSize = 0;
        // Look for several consecutive ADTS sync words within the first 8 KiB.
        do {
            byte[] data = scratch.data;
            DefaultExtractorInput peekable = (DefaultExtractorInput)input;
            peekable.peekFully(data, 0, 2, false);
            scratch.setPosition(0);
            if((scratch.readUnsignedShort() & 0xFFF6) == 0xFFF0) {
                // validFrames is bumped before this frame's size is read. Success therefore needs
                // a fourth sync word in a row, after earlier frames that total more than 0xBC
                // bytes.
                if(++validFrames >= 4 && totalFrameSize > 0xBC) {
                    return true;
                }
                peekable.peekFully(scratch.data, 0, 4, false);
                BitParser bits = this.scratchBits;
                // The 4 bytes peeked after the 2-byte sync hold the 13-bit frame length at bit 14.
                // That length covers the whole frame, so skipping frameSize - 6 reaches the next
                // header; a size of 200 gives a 194-byte skip.
                bits.setPosition(14);
                int frameSize = bits.readBits(13);
                if(frameSize > 6) {
                    peekable.advancePeekPosition(frameSize - 6, false);
                    totalFrameSize += frameSize;
                    continue;
                }
                // A length of 6 or less cannot hold a frame, so the run is dropped and the scan
                // moves one byte forward, as on a sync mismatch.
                ++scanPosition;
                peekable.peekPosition = 0;
                peekable.advancePeekPosition(scanPosition, false);
            }
            else {
                ++scanPosition;
                peekable.peekPosition = 0;
                peekable.advancePeekPosition(scanPosition, false);
            }
            // Any break in the run resets both counters; only the continue above keeps them.
            validFrames = 0;
            totalFrameSize = 0;
        }
        while(scanPosition - startPosition < 0x2000);
        return false;
    }

    @Override
    public final int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
        Objects.requireNonNull(this.output);
        input.getLength();
        BitReader packetBuffer = this.packetBuffer;
        int bytesRead = input.read(packetBuffer.data, 0, 0x800);
        boolean endOfInput = bytesRead == -1;
        // Published before the end-of-input check, so even an empty stream gets a seek map.
        if(!this.hasOutputSeekMap) {
            SeekMapImpl seekMap = new SeekMapImpl(-9223372036854775807L);
            this.output.setSeekMap(seekMap);
            this.hasOutputSeekMap = true;
        }
        if(endOfInput) {
            return -1;
        }
        packetBuffer.setPosition(0);
        packetBuffer.setLimit(bytesRead);
        boolean startedPacket = this.startedPacket;
        AdtsStreamReader reader = this.reader;
        // Only the first read after construction or a seek sets the reader's time, so later chunks
        // don't overwrite it.
        if(!startedPacket) {
            reader.timeUs = this.startTimeUs;
            this.startedPacket = true;
        }
        reader.consume(packetBuffer);
        // 0 asks the caller to read again; -1 above marks the end.
        return 0;
    }

    @Override
    public final void init(ExtractorOutput output) {
        this.output = output;
        TrackIdGenerator trackIds = new TrackIdGenerator(0, 1);
        // endTracks follows at once, since the reader creates the only track.
        this.reader.createTracks(output, trackIds);
        output.endTracks();
    }

    @Override
    public final void release() {
    }
}
