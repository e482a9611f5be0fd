package unnamed;

/** A listener entry of a Config2 future (≈ Guava AbstractFuture.Listener). */
public class SpanRef {
}
