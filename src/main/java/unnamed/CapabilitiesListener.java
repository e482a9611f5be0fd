package unnamed;

/** A renderer's capabilities listener (the track selector) with the parameters that it selects by. */
public class CapabilitiesListener {
    public final Object config;

    public CapabilitiesListener(Object config) {
        this.config = config;
    }
}
