package unnamed;

/** The tracks selected from one track group (≈ media3 ExoTrackSelection). */
public interface TrackChoice {
}
