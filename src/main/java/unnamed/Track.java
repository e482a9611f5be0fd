package unnamed;

/** One track that a PlayerConfig lists. */
public interface Track {
}
