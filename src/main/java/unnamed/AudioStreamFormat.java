package unnamed;

/** The format of a stream of audio samples. */
public final class AudioStreamFormat {
    public final int sampleRate;
    public final int channelCount;
    /** How each sample is stored, as an android.media.AudioFormat ENCODING_ constant. */
    public final int encoding;

    public AudioStreamFormat(int sampleRate, int channelCount, int encoding) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
    }
}
