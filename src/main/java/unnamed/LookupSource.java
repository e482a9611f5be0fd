package unnamed;

/** The constraints that tracks are selected under (≈ media3 TrackSelectionParameters). */
public class LookupSource {
}
