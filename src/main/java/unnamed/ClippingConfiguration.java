package unnamed;

/** The part of a media item that plays, from start to end in microseconds. */
public class ClippingConfiguration {
    public final long startPositionUs;
    /** Long.MIN_VALUE: to the end of the source. */
    public final long endPositionUs;

    public ClippingConfiguration(ClippingConfigurationBuilder builder) {
        startPositionUs = builder.startPositionUs;
        endPositionUs = builder.endPositionUs;
    }

    public ClippingConfigurationBuilder buildUpon() {
        ClippingConfigurationBuilder builder = new ClippingConfigurationBuilder();
        builder.startPositionUs = startPositionUs;
        builder.endPositionUs = endPositionUs;
        return builder;
    }
}
