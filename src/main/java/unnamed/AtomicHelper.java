package unnamed;

/** The atomic updates of a FutureBase's value, waiters and listeners. */
public abstract class AtomicHelper {
    public abstract boolean compareAndSetWaiters(FutureBase node, Waiter expect, Waiter update);

    public abstract boolean compareAndSetListener(FutureBase node, ListenerNode expect, ListenerNode update);

    public abstract boolean compareAndSetValue(FutureBase node, Object expect, Object update);

    public abstract void setNextWaiter(Waiter node, Waiter next);

    public abstract void setWaiterThread(Waiter node, Thread newValue);

    /** Takes the waiters and leaves Waiter.EMPTY, so that no waiter is added after completion. */
    public abstract Waiter getAndClearWaiters(FutureBase node);

    /** Takes the listeners and leaves ListenerNode.EMPTY, so that later ones run at once. */
    public abstract ListenerNode getAndClearListener(FutureBase node);
}
