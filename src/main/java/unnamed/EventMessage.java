package unnamed;

/** An event of one output of the audio sink; the sink heeds only those of its current output. */
public class EventMessage {
    public final PlayerCore core;

    public EventMessage(PlayerCore core) {
        this.core = core;
    }
}
