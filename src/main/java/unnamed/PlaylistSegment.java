package unnamed;

/** A media segment of an HLS playlist: where it starts in the playlist and how long it lasts. */
public final class PlaylistSegment {
    public final long relativeStartTime;
    public final long duration;

    public PlaylistSegment(long relativeStartTime, long duration) {
        this.relativeStartTime = relativeStartTime;
        this.duration = duration;
    }
}
