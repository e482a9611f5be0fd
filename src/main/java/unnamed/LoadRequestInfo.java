package unnamed;

/** What the player knows when it asks a loader to load more. */
public interface LoadRequestInfo {
}
