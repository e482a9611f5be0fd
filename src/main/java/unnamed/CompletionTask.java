package unnamed;

/**
 * Runs a task and then completes the future with the value, or with the task's failure; a future
 * that is cancelled by then runs nothing.
 */
public final class CompletionTask implements Runnable {
    private final FutureBase future;
    private final Runnable task;
    private final Object value;

    public CompletionTask(FutureBase future, Runnable task, Object value) {
        this.future = future;
        this.task = task;
        this.value = value;
    }

    @Override
    public void run() {
        try {
            if (future.isCancelled()) {
                return;
            }
            task.run();
            future.set(value);
        } catch (Throwable e) {
            future.setException(e);
        }
    }
}
