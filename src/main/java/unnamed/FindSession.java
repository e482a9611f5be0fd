package unnamed;

/** A find-in-page session of a WebView: the job that runs it, while it runs. */
public final class FindSession {
    public CancellableJob job;
}
