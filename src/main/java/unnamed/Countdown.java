package unnamed;

/**
 * Counts down the steps still to run; the last one finishes it and wakes its waiters. A step past
 * the last is an error.
 */
public final class Countdown {
    public final Object lock = new Object();
    public long remaining;
    public boolean done;
    public Exception error;

    public Countdown(long remaining) {
        this.remaining = remaining;
    }

    public void finish() {
        synchronized (lock) {
            done = true;
            lock.notifyAll();
        }
    }
}
