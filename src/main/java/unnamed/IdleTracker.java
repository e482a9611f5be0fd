package unnamed;

/** Whether the thread that it watches is idle. */
public final class IdleTracker {
    public volatile boolean idle;
}
