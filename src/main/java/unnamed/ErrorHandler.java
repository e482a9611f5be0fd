package unnamed;

/** Told when a job completes. */
public interface ErrorHandler {
}
