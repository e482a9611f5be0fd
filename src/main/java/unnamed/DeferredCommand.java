package unnamed;

/** A state update for the owner's player, put off until it runs; it applies while its state is active. */
public final class DeferredCommand {
    /** Whether a deferred command still applies. */
    public static final class State {
        public boolean active;
    }

    public final State state;
    public final SessionOwner owner;

    public DeferredCommand(State state, SessionOwner owner) {
        this.state = state;
        this.owner = owner;
    }
}
