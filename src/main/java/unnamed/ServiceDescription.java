package unnamed;

/** The playback values that a DASH manifest suggests (≈ media3 ServiceDescriptionElement). */
public final class ServiceDescription {
}
