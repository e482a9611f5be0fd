/*
 * Does the compare-and-set and swap steps on a future's waiters, listener and value by locking the
 * future object. Each check and its write therefore happen together for every caller that locks
 * the same node.
 */
package unnamed;

public final class LockingHelper extends AtomicHelper {

    @Override
    public final boolean compareAndSetWaiters(FutureBase node, Waiter expect, Waiter update) {
        synchronized (node) {
            if (node.waiters != expect) return false;
            node.waiters = update;
            return true;
        }
    }

    @Override
    public final boolean compareAndSetListener(FutureBase node, ListenerNode expect, ListenerNode update) {
        synchronized (node) {
            if (node.listener != expect) return false;
            node.listener = update;
            return true;
        }
    }

    @Override
    public final boolean compareAndSetValue(FutureBase node, Object expect, Object update) {
        synchronized (node) {
            if (node.value != expect) return false;
            node.value = update;
            return true;
        }
    }

    /**
     * Plain writes with no lock, made on the Waiter node rather than on the future.
     */
    @Override
    public final void setNextWaiter(Waiter node, Waiter next) {
        node.next = next;
    }

    @Override
    public final void setWaiterThread(Waiter node, Thread newValue) {
        node.thread = newValue;
    }

    @Override
    public final Waiter getAndClearWaiters(FutureBase node) {
        synchronized (node) {
            Waiter prev = node.waiters;
            // Swaps in EMPTY and returns the old list under the lock, so two callers never receive
            // the same list.
            if (prev != Waiter.EMPTY) {
                node.waiters = Waiter.EMPTY;
            }
            return prev;
        }
    }

    @Override
    public final ListenerNode getAndClearListener(FutureBase node) {
        synchronized (node) {
            ListenerNode prev = node.listener;
            if (prev != ListenerNode.EMPTY) {
                node.listener = ListenerNode.EMPTY;
            }
            return prev;
        }
    }
}
