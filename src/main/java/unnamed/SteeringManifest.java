package unnamed;

/** An HLS content steering manifest: its TTL in seconds and its pathway clones. */
public final class SteeringManifest {
    public final long ttl;
    public final ImmutableList pathwayClones;

    public SteeringManifest(long ttl, ImmutableList pathwayClones) {
        this.ttl = ttl;
        this.pathwayClones = pathwayClones;
    }
}
