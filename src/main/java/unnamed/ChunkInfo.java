package unnamed;

/** A group of tracks that a renderer may play, of which it picks one or more (≈ media3 TrackGroup). */
public final class ChunkInfo {
    public final int count;

    public ChunkInfo(int count) {
        this.count = count;
    }
}
