package unnamed;

import java.util.List;

/** A period of a DASH manifest: its start and its adaptation sets. */
public final class ManifestPeriod {
    public final String id;
    public final long startMs;
    public final List adaptationSets;
    public final List eventStreams;

    public ManifestPeriod(String id, long startMs, List adaptationSets, List eventStreams) {
        this.id = id;
        this.startMs = startMs;
        this.adaptationSets = adaptationSets;
        this.eventStreams = eventStreams;
    }
}
