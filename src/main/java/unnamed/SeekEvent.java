package unnamed;

/** A change of the audio capabilities that the sink was told of. */
public class SeekEvent {
    public final PlayerCore core;

    public SeekEvent(PlayerCore core) {
        this.core = core;
    }
}
