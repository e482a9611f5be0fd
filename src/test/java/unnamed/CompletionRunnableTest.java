/*
 * Checks the follower that setFuture installs: while the followed future is pending, the owner's
 * value is a CompletionRunnable. The owner then takes the followed future's value, or its
 * exception wrapped in FutureFailure. Cancelling the owner cancels the followed future too.
 * Running the follower after that leaves the owner cancelled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CompletionRunnableTest {
    @Test
    public void ownerCompletesAsTheFollowedFutureDoes() throws Exception {
        FutureBase owner = new FutureBase();
        FutureBase followed = new FutureBase();
        // Since followed is still pending, setFuture stores a follower rather than a result.
        owner.setFuture(followed);
        assertTrue(owner.value instanceof CompletionRunnable);
        assertFalse(owner.isDone());
        followed.set("value");
        assertEquals("value", owner.get());

        FutureBase failing = new FutureBase();
        FutureBase failed = new FutureBase();
        failing.setFuture(failed);
        RuntimeException failure = new RuntimeException();
        failed.setException(failure);
        // The owner's FutureFailure wraps the very same exception object that the followed future
        // failed with.
        assertSame(failure, ((FutureFailure) failing.value).exception);
    }

    @Test
    public void runLeavesAnOwnerThatFinishedAnotherWay() {
        FutureBase owner = new FutureBase();
        FutureBase followed = new FutureBase();
        owner.setFuture(followed);
        CompletionRunnable follower = (CompletionRunnable) owner.value;
        // Cancelling the owner passes the cancellation on to the future it follows.
        assertTrue(owner.cancel(false));
        assertTrue(followed.isCancelled());
        // A late run of the follower must not overwrite the owner's cancelled state.
        follower.run();
        assertTrue(owner.value instanceof CancelledState);
    }
}
