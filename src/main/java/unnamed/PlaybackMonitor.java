package unnamed;

/** Counts the time since the owner's session last played; past five minutes the session expires. */
public final class PlaybackMonitor {
    public final SessionOwner owner;
    public long elapsedMs;

    public PlaybackMonitor(SessionOwner owner) {
        this.owner = owner;
    }
}
