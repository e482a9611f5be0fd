package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A job that completion handlers wait on. */
public class BaseFuture {
    /** The handlers registered by transform, in order, for the job's completion to run. */
    protected final List<Callback> completionHandlers = new CopyOnWriteArrayList<>();

    /** Where parentHandle lies in a job, for reads of a job's parent link without a lock. */
    public static final long stateOffset;

    /** Whether the job is running from the start rather than waiting to be started. */
    public final boolean active;

    /** The link to the parent job, a ParentCallback; null for a root job. */
    public volatile ParentHandle parentHandle;

    static {
        try {
            stateOffset = UnsafeHolder.UNSAFE.objectFieldOffset(BaseFuture.class.getDeclaredField("parentHandle"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public BaseFuture(boolean active) {
        this.active = active;
    }

    /** Links this job under parent, a BaseFuture, or makes it a root job when parent is null. */
    public void init(Object parent) {
        parentHandle = parent == null ? null : new ParentCallback((BaseFuture) parent);
    }

    /** Whether this job handles its children's failures itself; a plain job does. */
    public boolean isDone() {
        return true;
    }

    /**
     * Registers handler for this job's completion. onCancelling and
     * invokeImmediately are the completion's concern: this class keeps no completed state.
     */
    public FutureResult transform(boolean onCancelling, boolean invokeImmediately, Callback handler) {
        completionHandlers.add(handler);
        return new FutureResult();
    }
}
