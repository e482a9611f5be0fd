package unnamed;

/** Loads the artwork of a session's queue, then publishes the queue to the legacy session. */
public final class QueueLoader {
    public final PlaybackSession session;

    public QueueLoader(PlaybackSession session) {
        this.session = session;
    }
}
