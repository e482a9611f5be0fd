package unnamed;

/** A thread waiting on a Config2 future. */
public class PairItem {
}
