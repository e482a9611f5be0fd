package unnamed;

/** Builds the info records of the tracks of one group (≈ media3 DefaultTrackSelector's TrackInfo.Factory). */
public interface ActionProcessor {
    ImmutableList buildTasks(int rendererIndex, ChunkInfo group, int[] formatSupport);
}
