package unnamed;

/** The completed state of a continuation; cancellation is why it was cancelled, or null. */
public final class ResultNode {
    public Throwable cancellation;
}
