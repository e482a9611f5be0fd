package unnamed;

/** How a live stream is followed; every setting is the player's default (≈ media3 MediaItem.LiveConfiguration). */
public final class LiveConfiguration {

    public LiveConfiguration(LiveConfigurationBuilder builder) {
    }
}
