package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A job that completion handlers wait on (≈ kotlinx JobSupport). */
public class BaseFuture {
    /** The handlers registered by transform, in order, for the job's completion to run. */
    protected final List<Callback> completionHandlers = new CopyOnWriteArrayList<>();

    /**
     * Registers handler for this job's completion (≈ invokeOnCompletion). onCancelling and
     * invokeImmediately are the completion's concern: this class keeps no completed state.
     */
    public FutureResult transform(boolean onCancelling, boolean invokeImmediately, Callback handler) {
        completionHandlers.add(handler);
        return new FutureResult();
    }
}
