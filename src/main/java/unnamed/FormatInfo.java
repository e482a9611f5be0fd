package unnamed;

/** A FLAC stream's STREAMINFO values and its seek table. */
public final class FormatInfo {
    public final int sampleRate;
    /** 0 when the stream does not say. */
    public final long totalSamples;
    /** Sample numbers (first) and byte offsets from the first frame (second), as GeneralUtils.parseSeekTable gives them. */
    public final ResultSink table;
    /** The STREAMINFO values that a frame header is checked against; the lookup keys are the header's codes for the sample rate and sample size (0 when they have none). */
    public int channels;
    public int minBlockSizeSamples;
    public int maxBlockSizeSamples;
    public int sampleRateLookupKey;
    public int bitsPerSampleLookupKey;

    public FormatInfo(int sampleRate, long totalSamples, ResultSink table) {
        this.sampleRate = sampleRate;
        this.totalSamples = totalSamples;
        this.table = table;
    }

    /** -9223372036854775807 when the sample count is unknown. */
    public long getDurationUs() {
        return totalSamples == 0 ? -9223372036854775807L : totalSamples * 1000000L / sampleRate;
    }
}
