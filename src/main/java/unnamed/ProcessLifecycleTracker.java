package unnamed;

/**
 * The process's lifecycle, from its activities: counts those resumed and started, and after a delay
 * reports ON_PAUSE and ON_STOP once none is.
 */
public final class ProcessLifecycleTracker {
    public final LifecycleDispatcher registry = new LifecycleDispatcher();
    public int resumedCount;
    public int startedCount;
    public boolean pauseSent = true;
    public boolean stopSent = true;
}
