package unnamed;

/** A state constant identified by its number. */
public final class StateMarker {
    public final int state;

    public StateMarker(int state) {
        this.state = state;
    }
}
