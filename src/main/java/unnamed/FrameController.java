package unnamed;

/** Tells the player (message 10) when the watched thread is idle, if the feature is enabled. */
public final class FrameController {
    /** Whether idle messages are sent. */
    public static final class Config {
        public boolean enabled;
    }

    public final Config config;
    public final IdleTracker idleTracker;
    public final PlayerCore player;

    public FrameController(Config config, IdleTracker idleTracker, PlayerCore player) {
        this.config = config;
        this.idleTracker = idleTracker;
        this.player = player;
    }
}
