package unnamed;

/** Splits an AC-3 or E-AC-3 elementary stream into its sync frames, one sample each. */
public final class Ac3StreamReader {
    /** Up to AC-3's lfeon bit, past E-AC-3's bsid. */
    private static final int HEADER_SIZE = 7;
    private static final int[] SAMPLE_RATES = {48000, 44100, 32000};
    /** In kbit/s by half the frame size code. */
    private static final int[] BITRATES = {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384, 448, 512, 576, 640};
    /** Full-bandwidth channels by audio coding mode (acmod). */
    private static final int[] CHANNEL_COUNTS = {2, 1, 2, 3, 3, 4, 4, 5};

    private final BitReader header = new BitReader(HEADER_SIZE);
    private TrackOutput output;
    private String formatId;
    private Format format;
    /** 0 looks for a sync word, 1 reads the header, 2 reads the rest of the frame. */
    private int state;
    private int lastBytes;
    private int bytesRead;
    private int sampleSize;
    private long sampleDurationUs;
    /** The time of the next frame. */
    public long timeUs;

    /** Drops a partly read frame and looks for the next sync word. */
    public void reset() {
        state = 0;
        lastBytes = 0;
    }

    public void createTracks(ExtractorOutput extractorOutput, TrackIdGenerator idGenerator) {
        int id = idGenerator.generateNewId();
        formatId = String.valueOf(id);
        output = extractorOutput.track(id, 1);
    }

    /** Takes the next bytes of the stream; a frame may be split over several calls. */
    public void consume(BitReader data) {
        while (data.bytesLeft() > 0) {
            if (state == 0) {
                lastBytes = lastBytes << 8 | data.readUnsignedByte();
                if ((lastBytes & 0xFFFF) == 0x0B77) {
                    header.data[0] = 0x0B;
                    header.data[1] = 0x77;
                    bytesRead = 2;
                    state = 1;
                }
            } else if (state == 1) {
                int count = Math.min(data.bytesLeft(), HEADER_SIZE - bytesRead);
                System.arraycopy(data.data, data.position, header.data, bytesRead, count);
                data.skipBytes(count);
                bytesRead += count;
                if (bytesRead == HEADER_SIZE) {
                    parseHeader();
                    header.setPosition(0);
                    output.sampleData(HEADER_SIZE, header);
                    state = 2;
                }
            } else {
                int count = Math.min(data.bytesLeft(), sampleSize - bytesRead);
                output.sampleData(count, data);
                bytesRead += count;
                if (bytesRead == sampleSize) {
                    output.sampleMetadata(timeUs, 1, sampleSize, 0, null);
                    timeUs += sampleDurationUs;
                    reset();
                }
            }
        }
    }

    /** The size in bytes of the frame whose first 6 bytes are given; -1 for a reserved code. */
    public static int frameSize(byte[] header) {
        // A bitstream id (bsid) above 10 marks E-AC-3, which gives the size in words less one.
        if ((header[5] & 0xFF) >> 3 > 10) {
            return ((header[2] & 7) << 8 | header[3] & 0xFF) * 2 + 2;
        }
        int fscod = (header[4] & 0xFF) >> 6;
        int frameSizeCode = header[4] & 0x3F;
        if (fscod == 3 || frameSizeCode >= 38) {
            return -1;
        }
        // 1536 samples at the bit rate, in 16-bit words; at 44.1 kHz odd codes add one.
        int sampleRate = SAMPLE_RATES[fscod];
        return 2 * (BITRATES[frameSizeCode / 2] * 96000 / sampleRate + (sampleRate == 44100 ? frameSizeCode % 2 : 0));
    }

    /** Reads the frame's size, duration and format; gives the format when it changes. */
    private void parseHeader() {
        sampleSize = frameSize(header.data);
        boolean enhanced = (header.data[5] & 0xFF) >> 3 > 10;
        BitParser bits = new BitParser(header.data, HEADER_SIZE);
        bits.setPosition(32);
        int fscod = bits.readBits(2);
        // E-AC-3's fscod 3 gives half the rate of fscod2, in 6 blocks of 256 samples.
        int sampleRate = fscod == 3 ? SAMPLE_RATES[bits.readBits(2)] / 2 : SAMPLE_RATES[fscod];
        int sampleCount = 1536;
        if (!enhanced) {
            // frmsizecod, bsid and bsmod.
            bits.skipBits(14);
        } else if (fscod != 3) {
            // numblkscod gives 1, 2, 3 or 6 blocks.
            int blockCountCode = bits.readBits(2);
            sampleCount = 256 * (blockCountCode == 3 ? 6 : blockCountCode + 1);
        }
        int acmod = bits.readBits(3);
        if (!enhanced) {
            // cmixlev, surmixlev and dsurmod, for the modes that have them.
            bits.skipBits(((acmod & 1) != 0 && acmod != 1 ? 2 : 0) + ((acmod & 4) != 0 ? 2 : 0) + (acmod == 2 ? 2 : 0));
        }
        int channelCount = CHANNEL_COUNTS[acmod] + (bits.readBit() ? 1 : 0);
        sampleDurationUs = 1000000L * sampleCount / sampleRate;
        Format newFormat = new Format.Builder().setId(formatId).setContainerMimeType("audio/ac3")
                .setSampleMimeType(enhanced ? "audio/eac3" : "audio/ac3").setChannelCount(channelCount)
                .setSampleRate(sampleRate).build();
        if (!newFormat.equals(format)) {
            format = newFormat;
            output.format(newFormat);
        }
    }
}
