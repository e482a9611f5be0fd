package unnamed;

/** The streams of a multi-stream container that seek together, e.g. an AVI file's. */
public final class SeekMapGroup {
    public final SeekMapComponent[] components;

    public SeekMapGroup(SeekMapComponent[] components) {
        this.components = components;
    }
}
