package unnamed;

/** The constraints that tracks are selected under. */
public class LookupSource {
}
