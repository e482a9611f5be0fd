package unnamed;

/** Builds the info records of the tracks of one group. */
public interface ActionProcessor {
    ImmutableList buildTasks(int rendererIndex, ChunkInfo group, int[] formatSupport);
}
