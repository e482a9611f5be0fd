package unnamed;

import java.util.concurrent.locks.LockSupport;

/** A thread blocked in FutureBase.get, one node of the future's stack of waiters. */
public final class Waiter {
    /** Marks a completed future's stack, which takes no more waiters. */
    public static final Waiter EMPTY = new Waiter(null);

    /** The waiting thread; null once it has stopped waiting. */
    public volatile Thread thread;
    public volatile Waiter next;

    public Waiter(Thread thread) {
        this.thread = thread;
    }

    public void unpark() {
        Thread waiting = thread;
        if (waiting != null) {
            thread = null;
            LockSupport.unpark(waiting);
        }
    }
}
