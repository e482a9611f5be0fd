package unnamed;

/** Created once when ByteArrayReader loads; it holds nothing. */
public final class ByteStreamSupport {
}
