package unnamed;

import android.media.AudioTrack;

/** An audio output of the sink: its AudioTrack and the bytes written to it. */
public class AudioOutput {
    public final AudioTrack track;
    public int bytesWritten;

    public AudioOutput(AudioTrack track) {
        this.track = track;
    }
}
