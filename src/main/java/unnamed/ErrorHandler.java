package unnamed;

/** Told when a job completes; cause is null on success. */
public interface ErrorHandler {
    void invoke(Throwable cause);
}
