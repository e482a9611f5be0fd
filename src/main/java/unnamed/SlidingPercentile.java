package unnamed;

import java.util.ArrayList;

/** The weighted bandwidth samples of a sliding window, from which a percentile is taken. */
public final class SlidingPercentile {
    public final ArrayList<Object> samples = new ArrayList<>();
    public int sortOrder = -1;
    public int nextSampleIndex;
    public int totalWeight;
}
