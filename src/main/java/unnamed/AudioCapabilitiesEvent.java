package unnamed;

/** A change of the audio capabilities that the sink was told of. */
public class AudioCapabilitiesEvent {
    public final PlayerCore core;

    public AudioCapabilitiesEvent(PlayerCore core) {
        this.core = core;
    }
}
