package unnamed;

/** Splits an AC-4 elementary stream into its sync frames, one sample each. */
public final class ElementaryStreamReader {
    /** The bytes of a frame read before it is parsed: sync word, sizes and the start of the TOC. */
    private static final int HEADER_SIZE = 16;
    /** Samples per frame by frame rate index; 13 is the one rate at 44.1 kHz, the others are at 48 kHz. */
    private static final int[] SAMPLE_COUNTS = {2002, 2000, 1920, 1601, 1600, 1001, 1000, 960, 800, 800, 480, 400, 400, 2048};

    private final int roleFlags;
    private final int trackType;
    private final String language;
    private final String containerMimeType;
    private final BitReader header = new BitReader(HEADER_SIZE);
    private TrackOutput output;
    private String formatId;
    private int sampleRate;
    /** 0 looks for a sync word, 1 reads the header, 2 reads the rest of the frame. */
    private int state;
    private boolean lastByteWasAc;
    private int bytesRead;
    private int sampleSize;
    private long sampleDurationUs;
    /** The time of the next frame. */
    public long timestamp;

    public ElementaryStreamReader(int roleFlags, int trackType, String language, String containerMimeType) {
        this.roleFlags = roleFlags;
        this.trackType = trackType;
        this.language = language;
        this.containerMimeType = containerMimeType;
    }

    /** Drops a partly read frame and looks for the next sync word. */
    public void reset() {
        state = 0;
        lastByteWasAc = false;
    }

    public void createTracks(ExtractorOutput extractorOutput, TrackIdGenerator idGenerator) {
        int id = idGenerator.generateNewId();
        formatId = String.valueOf(id);
        output = extractorOutput.track(id, trackType);
    }

    /** Takes the next bytes of the stream; a frame may be split over several calls. */
    public void consume(BitReader data) {
        while (data.bytesLeft() > 0) {
            if (state == 0) {
                int value = data.readUnsignedByte();
                if (lastByteWasAc && (value == 0x40 || value == 0x41)) {
                    header.data[0] = (byte) 0xAC;
                    header.data[1] = (byte) value;
                    bytesRead = 2;
                    state = 1;
                }
                lastByteWasAc = value == 0xAC;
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
                    output.sampleMetadata(timestamp, 1, sampleSize, 0, null);
                    timestamp += sampleDurationUs;
                    reset();
                }
            }
        }
    }

    /** Reads the frame size and, from the TOC, the sample rate and frame rate; gives the format when the rate changes. */
    private void parseHeader() {
        BitParser bits = new BitParser(header.data, HEADER_SIZE);
        boolean hasCrc = bits.readBits(16) == 0xAC41;
        int headerSize = 4;
        int payloadSize = bits.readBits(16);
        if (payloadSize == 0xFFFF) {
            payloadSize = bits.readBits(24);
            headerSize = 7;
        }
        sampleSize = headerSize + payloadSize + (hasCrc ? 2 : 0);
        // A bitstream version of 3 goes on in variable_bits(2).
        if (bits.readBits(2) == 3) {
            do {
                bits.skipBits(2);
            } while (bits.readBit());
        }
        int sequenceCounter = bits.readBits(10);
        // wait_frames, with 2 reserved bits when it is not 0.
        if (bits.readBit() && bits.readBits(3) > 0) {
            bits.skipBits(2);
        }
        int rate = bits.readBit() ? 48000 : 44100;
        int frameRateIndex = bits.readBits(4);
        int sampleCount = 0;
        if (rate == 44100 ? frameRateIndex == 13 : frameRateIndex < 13) {
            sampleCount = SAMPLE_COUNTS[frameRateIndex];
            // The NTSC rates (29.97, 59.94 and 119.88 frames per second) give a fraction of a
            // sample per frame, made up by one more sample in some frames of each run of five.
            int extraSampleFrames = frameRateIndex == 3 ? 0b11010 : frameRateIndex == 8 ? 0b11110 : frameRateIndex == 11 ? 0b10100 : 0;
            sampleCount += extraSampleFrames >> (sequenceCounter % 5) & 1;
        }
        sampleDurationUs = 1000000L * sampleCount / rate;
        if (rate != sampleRate) {
            sampleRate = rate;
            output.format(new Format.Builder().setId(formatId).setContainerMimeType(containerMimeType)
                    .setSampleMimeType("audio/ac4").setChannelCount(2).setSampleRate(rate)
                    .setLanguage(language).setRoleFlags(roleFlags).build());
        }
    }
}
