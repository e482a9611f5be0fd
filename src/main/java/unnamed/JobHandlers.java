package unnamed;

/** Registers completion handlers on jobs. */
public final class JobHandlers {

    private JobHandlers() {
    }

    /**
     * Registers node to run when job completes and returns it as the handle. A job that has already
     * completed takes no handler: it runs node at once only if invokeImmediately, and returns
     * NoOpHandle.INSTANCE. The last argument is the value that the compiled callers pass (1);
     * nothing depends on it.
     */
    public static Object invokeOnCompletion(ParentJob job, boolean invokeImmediately, CompletionNode node, int mask) {
        if (!job.isCompleted()) {
            job.handlers.add(node);
            return node;
        }
        if (invokeImmediately) {
            node.invoke(job.failure());
        }
        return NoOpHandle.INSTANCE;
    }
}
