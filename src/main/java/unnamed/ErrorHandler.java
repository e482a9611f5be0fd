package unnamed;

/** Told when a job completes (≈ kotlinx InternalCompletionHandler). */
public interface ErrorHandler {
}
