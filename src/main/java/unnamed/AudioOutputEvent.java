package unnamed;

/** An event of one output of the audio sink; the sink heeds only those of its current output. */
public class AudioOutputEvent {
    public final PlayerCore core;

    public AudioOutputEvent(PlayerCore core) {
        this.core = core;
    }
}
