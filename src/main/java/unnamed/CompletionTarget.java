package unnamed;

/** Takes the cause that a job completed with; null when it completed normally. */
public interface CompletionTarget {
    void handleFailure(Throwable cause);
}
