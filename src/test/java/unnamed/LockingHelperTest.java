/*
 * Tests LockingHelper's atomic updates of a FutureBase's three slots: value, waiters and listener.
 * A compare-and-set succeeds only while the slot still holds the expected reference. The
 * get-and-clear calls put the EMPTY markers in place, so a cleared slot can be told apart from one
 * that was never set.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LockingHelperTest {
    private final LockingHelper helper = new LockingHelper();
    private final FutureBase future = new FutureBase();

    @Test
    public void compareAndSetChangesOnlyTheExpectedValue() {
        assertTrue(helper.compareAndSetValue(future, null, "a"));
        assertFalse(helper.compareAndSetValue(future, "b", "c"));
        assertSame("a", future.value);

        Waiter waiter = new Waiter(Thread.currentThread());
        assertTrue(helper.compareAndSetWaiters(future, null, waiter));
        // Fails because waiters is no longer null, even though the new Waiter is a different
        // object.
        assertFalse(helper.compareAndSetWaiters(future, null, new Waiter(null)));
        ListenerNode listener = new ListenerNode(() -> { }, Runnable::run);
        assertTrue(helper.compareAndSetListener(future, null, listener));
        // The same listener a second time fails, because the slot now holds it rather than null.
        assertFalse(helper.compareAndSetListener(future, null, listener));
    }

    @Test
    public void getAndClearLeavesEmptyMarkers() {
        Waiter waiter = new Waiter(null);
        helper.compareAndSetWaiters(future, null, waiter);
        assertSame(waiter, helper.getAndClearWaiters(future));
        // Once cleared, the slot holds Waiter.EMPTY, so a second clear returns the marker itself
        // rather than null.
        assertSame(Waiter.EMPTY, helper.getAndClearWaiters(future));
        assertSame(Waiter.EMPTY, future.waiters);
        // A listener that was never set yields null, yet the slot is still left at
        // ListenerNode.EMPTY.
        assertSame(null, helper.getAndClearListener(future));
        assertSame(ListenerNode.EMPTY, future.listener);
    }
}
