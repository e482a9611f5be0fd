package unnamed;

/** One encoding of a DASH adaptation set's content (≈ media3 Representation). */
public class Representation {
}
