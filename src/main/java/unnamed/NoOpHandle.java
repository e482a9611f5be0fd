package unnamed;

/** The handle of a completion handler that was not registered, because the job had already completed. */
public final class NoOpHandle {
    public static final NoOpHandle INSTANCE = new NoOpHandle();

    private NoOpHandle() {
    }
}
