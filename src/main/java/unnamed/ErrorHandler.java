package unnamed;

/** Told when a job completes; cause is null on success (≈ kotlinx InternalCompletionHandler). */
public interface ErrorHandler {
    void invoke(Throwable cause);
}
