package unnamed;

/** The track groups that a period offers. */
public interface TrackGroupSet {
}
