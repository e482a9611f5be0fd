package unnamed;

/** Builds a {@link LiveConfiguration}; the app leaves every live setting at its default. */
public final class LiveConfigurationBuilder {
}
