package unnamed;

/** A media item's clipping, as the item holds it. */
public final class ClippingProperties extends ClippingConfiguration {

    public ClippingProperties(ClippingConfigurationBuilder builder) {
        super(builder);
    }
}
