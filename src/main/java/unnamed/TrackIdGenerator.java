package unnamed;

/** Hands out track ids from a first one in steps. */
public final class TrackIdGenerator {
    private int nextId;
    private final int increment;

    public TrackIdGenerator(int firstId, int increment) {
        this.nextId = firstId;
        this.increment = increment;
    }

    public int generateNewId() {
        int id = nextId;
        nextId += increment;
        return id;
    }
}
