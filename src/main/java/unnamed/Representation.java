package unnamed;

/** One encoding of a DASH adaptation set's content. */
public class Representation {
}
