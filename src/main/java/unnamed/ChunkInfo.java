package unnamed;

/** A group of tracks that a renderer may play, of which it picks one or more. */
public final class ChunkInfo {
    public final int count;

    public ChunkInfo(int count) {
        this.count = count;
    }
}
