package unnamed;

/** A pathway that a steering manifest makes by copying the pathway baseId with other URIs. */
public final class PathwayClone {
    public final String baseId;
    public final String id;
    public final UriReplacement uriReplacement;

    public PathwayClone(String baseId, String id, UriReplacement uriReplacement) {
        this.baseId = baseId;
        this.id = id;
        this.uriReplacement = uriReplacement;
    }
}
