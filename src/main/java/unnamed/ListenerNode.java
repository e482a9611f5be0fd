package unnamed;

import java.util.concurrent.Executor;

/** A listener added to a FutureBase, one node of its stack. */
public final class ListenerNode {
    /** Marks a completed future's stack: a listener added after it runs at once. */
    public static final ListenerNode EMPTY = new ListenerNode(null, null);

    public final Runnable task;
    public final Executor executor;
    public ListenerNode next;

    public ListenerNode(Runnable task, Executor executor) {
        this.task = task;
        this.executor = executor;
    }
}
