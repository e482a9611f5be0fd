package unnamed;

import java.util.List;

/**
 * Splits an ADTS stream into AAC frames, one sample each without its header. ID3 tags in the
 * stream go to a metadata track when exposeId3 is set, else they are skipped.
 */
public final class AdtsStreamReader {
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};

    private final boolean exposeId3;
    private final String language;
    private final int roleFlags;
    private final String containerMimeType;
    private final BitReader header = new BitReader(10);
    private TrackOutput output;
    private TrackOutput id3Output;
    private String formatId;
    private boolean hasOutputFormat;
    /** 0 looks for a sync word or an ID3 tag, 1 reads an ADTS header, 2 an ID3 header, 3 the rest of a sample. */
    private int state;
    /** The last two bytes seen while looking for a sync word, the latest in the low byte. */
    private int lastBytes;
    private int headerSize;
    private int bytesRead;
    private int sampleSize;
    private TrackOutput sampleOutput;
    private long sampleDurationUs;
    private long currentSampleDurationUs;
    /** The time of the next sample. */
    public long timeUs;

    public AdtsStreamReader(boolean exposeId3, String language, int roleFlags, String containerMimeType) {
        this.exposeId3 = exposeId3;
        this.language = language;
        this.roleFlags = roleFlags;
        this.containerMimeType = containerMimeType;
    }

    /** Drops a partly read sample and looks for the next sync word. */
    public void seek() {
        state = 0;
        lastBytes = 0;
    }

    /** Creates the audio track (type 1) and, with exposeId3, an ID3 metadata track (type 5). */
    public void createTracks(ExtractorOutput extractorOutput, TrackIdGenerator idGenerator) {
        int id = idGenerator.generateNewId();
        formatId = String.valueOf(id);
        output = extractorOutput.track(id, 1);
        if (exposeId3) {
            int id3TrackId = idGenerator.generateNewId();
            id3Output = extractorOutput.track(id3TrackId, 5);
            id3Output.format(new Format.Builder().setId(String.valueOf(id3TrackId)).setSampleMimeType("application/id3").build());
        }
    }

    /** Takes the next bytes of the stream; a frame may be split over several calls. */
    public void consume(BitReader data) {
        while (data.bytesLeft() > 0) {
            if (state == 0) {
                lastBytes = lastBytes << 8 | data.readUnsignedByte();
                // The 12 sync bits with layer 0 give FFF0 masked by FFF6; the lowest bit says
                // that no CRC follows the 7-byte header.
                if ((lastBytes & 0xFFF6) == 0xFFF0) {
                    beginHeader(1, 2, (lastBytes & 1) == 0 ? 9 : 7);
                } else if ((lastBytes & 0xFFFFFF) == 0x494433) {
                    beginHeader(2, 3, 10);
                }
            } else if (state < 3) {
                int count = Math.min(data.bytesLeft(), headerSize - bytesRead);
                System.arraycopy(data.data, data.position, header.data, bytesRead, count);
                data.skipBytes(count);
                bytesRead += count;
                if (bytesRead == headerSize) {
                    if (state == 1) {
                        parseAdtsHeader();
                    } else {
                        parseId3Header();
                    }
                    state = 3;
                }
            } else {
                int count = Math.min(data.bytesLeft(), sampleSize - bytesRead);
                if (sampleOutput != null) {
                    sampleOutput.sampleData(count, data);
                } else {
                    data.skipBytes(count);
                }
                bytesRead += count;
                if (bytesRead == sampleSize) {
                    if (sampleOutput != null) {
                        sampleOutput.sampleMetadata(timeUs, 1, sampleSize, 0, null);
                    }
                    timeUs += currentSampleDurationUs;
                    seek();
                }
            }
        }
    }

    /** The header so far is the last bytesSeen bytes looked at. */
    private void beginHeader(int nextState, int bytesSeen, int size) {
        for (int i = 0; i < bytesSeen; i++) {
            header.data[i] = (byte) (lastBytes >> 8 * (bytesSeen - 1 - i));
        }
        bytesRead = bytesSeen;
        headerSize = size;
        state = nextState;
    }

    /** Gives the format on the first frame, from the profile, sampling frequency index and channel configuration. */
    private void parseAdtsHeader() {
        BitParser bits = new BitParser(header.data, headerSize);
        bits.setPosition(16);
        int audioObjectType = bits.readBits(2) + 1;
        int sampleRateIndex = bits.readBits(4);
        bits.skipBits(1);
        int channelConfig = bits.readBits(3);
        bits.skipBits(4);
        int frameLength = bits.readBits(13);
        if (!hasOutputFormat) {
            int sampleRate = SAMPLE_RATES[sampleRateIndex];
            // The AudioSpecificConfig: 5 bits object type, 4 bits frequency index, 4 bits channels.
            byte[] audioSpecificConfig = {
                (byte) (audioObjectType << 3 | sampleRateIndex >> 1),
                (byte) ((sampleRateIndex & 1) << 7 | channelConfig << 3)};
            output.format(new Format.Builder().setId(formatId).setContainerMimeType(containerMimeType)
                    .setSampleMimeType("audio/mp4a-latm").setCodecs("mp4a.40." + audioObjectType)
                    .setChannelCount(channelConfig == 7 ? 8 : channelConfig).setSampleRate(sampleRate)
                    .setInitializationData(List.of(audioSpecificConfig)).setLanguage(language)
                    .setRoleFlags(roleFlags).build());
            sampleDurationUs = 1024 * 1000000L / sampleRate;
            hasOutputFormat = true;
        }
        startSample(output, frameLength - headerSize, sampleDurationUs, 0);
    }

    /** The whole tag, header included, is one sample at the current time. */
    private void parseId3Header() {
        header.setPosition(6);
        int tagSize = 10 + header.readSynchSafeInt();
        if (id3Output != null) {
            header.setPosition(0);
            id3Output.sampleData(10, header);
        }
        startSample(id3Output, tagSize, 0, 10);
    }

    /** bytesRead of the sample's size are already handed on. */
    private void startSample(TrackOutput sampleOutput, int size, long durationUs, int bytesRead) {
        this.sampleOutput = sampleOutput;
        this.sampleSize = size;
        this.currentSampleDurationUs = durationUs;
        this.bytesRead = bytesRead;
    }
}
