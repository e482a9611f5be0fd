package unnamed;

/** State markers of CancellableContinuation. */
public final class ResumedTokens {
    /** The state of a continuation that waits for its next result. */
    public static final CoroutineState RESUMED = new CoroutineState("RESUMED", 6);

    private ResumedTokens() {
    }
}
