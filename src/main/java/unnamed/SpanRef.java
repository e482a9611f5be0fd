package unnamed;

/** A listener entry of a Config2 future. */
public class SpanRef {
}
