package unnamed;

/** A count of the references held. */
public final class RefCounter {
    public int count;
}
