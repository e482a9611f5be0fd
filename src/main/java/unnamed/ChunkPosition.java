package unnamed;

/** Picks one stream of a manifest: period, group in it and stream in the group, ordered in that order. */
public final class ChunkPosition implements Comparable<ChunkPosition> {
    public final int periodIndex;
    public final int groupIndex;
    public final int streamIndex;

    public ChunkPosition(int periodIndex, int groupIndex, int streamIndex) {
        this.periodIndex = periodIndex;
        this.groupIndex = groupIndex;
        this.streamIndex = streamIndex;
    }

    @Override
    public int compareTo(ChunkPosition other) {
        int result = Integer.compare(periodIndex, other.periodIndex);
        if (result == 0) {
            result = Integer.compare(groupIndex, other.groupIndex);
        }
        return result != 0 ? result : Integer.compare(streamIndex, other.streamIndex);
    }
}
