package unnamed;

/** One track of a group, with what its renderer supports of it, as a track selector weighs it. */
public final class FeatureRecord {
    public final int rendererIndex;
    public final ChunkInfo group;
    public final int trackIndex;
    public final LookupSource parameters;
    public final int formatSupport;
    public final String firstValue;
    public final String secondValue;

    public FeatureRecord(int rendererIndex, ChunkInfo group, int trackIndex, LookupSource parameters,
            int formatSupport, String firstValue, String secondValue) {
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.parameters = parameters;
        this.formatSupport = formatSupport;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
