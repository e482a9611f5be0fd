package unnamed;

/** How a DASH client syncs its clock with the server (≈ media3 UtcTimingElement). */
public final class UtcTiming {
}
