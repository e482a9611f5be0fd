package unnamed;

/** What the player knows when it asks a loader to load more (≈ media3 LoadingInfo). */
public interface LoadRequestInfo {
}
