package unnamed;

/** How a DASH client syncs its clock with the server. */
public final class UtcTiming {
}
