package unnamed;

/** The handle of a registration made on a BaseFuture. */
public class FutureResult {
}
