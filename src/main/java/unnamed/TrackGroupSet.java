package unnamed;

/** The track groups that a period offers (≈ media3 TrackGroupArray). */
public interface TrackGroupSet {
}
