package unnamed;

/** The playback values that a DASH manifest suggests. */
public final class ServiceDescription {
}
