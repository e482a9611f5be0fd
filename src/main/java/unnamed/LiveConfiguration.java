package unnamed;

/** How a live stream is followed; every setting is the player's default. */
public final class LiveConfiguration {

    public LiveConfiguration(LiveConfigurationBuilder builder) {
    }
}
