package unnamed;

/** How the audio sink feeds its output: the bytes of one PCM frame (-1 when not PCM) and the output. */
public class AudioOutputConfig {
    public final int frameSize;
    public final AudioOutput output;

    public AudioOutputConfig(int frameSize, AudioOutput output) {
        this.frameSize = frameSize;
        this.output = output;
    }
}
