package unnamed;

/** The player's listener for its renderers' events, which reports them through the player that it belongs to. */
public class Player {
    public final PlayerCore impl;

    public Player(PlayerCore impl) {
        this.impl = impl;
    }
}
