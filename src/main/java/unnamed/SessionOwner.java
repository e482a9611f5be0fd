package unnamed;

/** A media session's owner: its player and the session. */
public final class SessionOwner {
    public final SessionPlayer player;
    public final PlaybackSession session;

    public SessionOwner(SessionPlayer player, PlaybackSession session) {
        this.player = player;
        this.session = session;
    }
}
