package unnamed;

import java.util.ArrayDeque;

/** Holds tasks until they are run, in the order they came. */
public final class TaskScheduler {
    public final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    public void runPending() {
        Runnable task;
        while ((task = pending.poll()) != null) {
            task.run();
        }
    }
}
