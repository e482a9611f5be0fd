package unnamed;

/** A completion handler registered on a BaseFuture (≈ kotlinx CompletionHandler). */
public interface Callback extends ErrorHandler {
}
