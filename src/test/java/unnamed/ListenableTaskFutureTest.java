/*
 * Checks FutureBase as a ListenableTaskFuture. Listeners run on completion in the order they were
 * added, a failure is kept wrapped and rethrown by get, and get blocks until another thread sets a
 * value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

public class ListenableTaskFutureTest {
    @Test
    public void completionRunsListenersInOrderAndLaterOnesAtOnce() {
        FutureBase future = new FutureBase();
        List<String> ran = new ArrayList<>();
        ListenableTaskFuture listenable = future;
        // Runnable::run runs each listener on the calling thread, so the order can be checked
        // right after set.
        listenable.addListener(() -> ran.add("first"), Runnable::run);
        listenable.addListener(() -> ran.add("second"), Runnable::run);
        assertTrue(ran.isEmpty());
        future.set("done");
        assertEquals(List.of("first", "second"), ran);
        // A listener added after completion runs at once.
        listenable.addListener(() -> ran.add("late"), Runnable::run);
        assertEquals(List.of("first", "second", "late"), ran);
    }

    @Test
    public void failureTravelsAsFutureFailure() throws Exception {
        FutureBase future = new FutureBase();
        IllegalStateException failure = new IllegalStateException("broken");
        future.setException(failure);
        // The stored value holds the exception inside a FutureFailure, and get rethrows it as the
        // cause of an ExecutionException.
        assertSame(failure, ((FutureFailure) future.value).exception);
        try {
            future.get();
            fail();
        } catch (ExecutionException e) {
            assertSame(failure, e.getCause());
        }
    }

    @Test
    public void getWaitsForAResultFromAnotherThread() throws Exception {
        FutureBase future = new FutureBase();
        try {
            // Nothing has been set, so the timed get gives up with TimeoutException.
            future.get(10, TimeUnit.MILLISECONDS);
            fail();
        } catch (TimeoutException expected) {
        }
        Thread setter = new Thread(() -> future.set(null));
        setter.start();
        assertEquals(null, future.get());
        setter.join();
        // Once the waiting get has returned, the waiter list is back to the shared EMPTY marker.
        assertSame(Waiter.EMPTY, future.waiters);
    }
}
