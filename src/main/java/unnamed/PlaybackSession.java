package unnamed;

/** A playback session; it expires after a long spell without playback. */
public final class PlaybackSession {
    public boolean expired;
    /** The session as legacy media controllers see it, which gets the queue. */
    public LegacySession queueCallback;
}
