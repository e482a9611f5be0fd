package unnamed;

/** A player's switch for reporting its position, with the player that it reports for; dispose turns it off. */
public final class PositionReporter {
    public final UMediaPlayer player;
    public boolean enabled = true;

    public PositionReporter(UMediaPlayer player) {
        this.player = player;
    }
}
