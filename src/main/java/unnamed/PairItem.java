package unnamed;

/** A thread waiting on a Config2 future (≈ Guava AbstractFuture.Waiter). */
public class PairItem {
}
