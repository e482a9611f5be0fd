package unnamed;

/** Builds a {@link ClippingConfiguration}; by default nothing is clipped. */
public final class ClippingConfigurationBuilder {
    public long startPositionUs;
    /** Long.MIN_VALUE: to the end of the source. */
    public long endPositionUs = Long.MIN_VALUE;
}
