package unnamed;

/** A completion handler registered on a BaseFuture. */
public interface Callback extends ErrorHandler {
}
