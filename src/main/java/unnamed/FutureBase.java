/*
 * Implements a listenable future around one volatile value that ATOMIC_HELPER changes by
 * compare-and-set, from null or from a CompletionRunnable follower to a final state, so only the
 * first completion takes effect. Threads blocked in get push nodes onto the waiters stack and
 * park, and listeners are pushed onto a separate stack. complete takes both stacks, unparks each
 * waiter, then runs the listeners in the order they were added. setFuture links this future to
 * another by storing a follower and adding it as a listener on the other future.
 */
package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.LockSupport;

/**
 * A future that is completed by set, setException, setFuture or cancel, and then runs its
 * listeners. Its value is null while pending, a CompletionRunnable while
 * it follows another future, and else the result, a FutureFailure or a CancelledState.
 */
public class FutureBase implements ListenableTaskFuture {
    /**
     * One helper shared by all instances; every change to value, waiters and listener goes through
     * it.
     */
    public static final AtomicHelper ATOMIC_HELPER = new LockingHelper();

    /** Stands for a null result, since null means pending. */
    private static final Object NULL = new Object();

    /**
     * Each method reads it once into a local so that its checks and its use see the same state.
     */
    public volatile Object value;
    /**
     * Head of the stack of parked get callers, newest first.
     */
    public volatile Waiter waiters;
    /**
     * Head of the listener stack, newest first; complete reverses it.
     */
    public volatile ListenerNode listener;

    /**
     * For example, set(null) stores NULL, so isDone is true and get returns null.
     */
    public boolean set(Object result) {
        return completeWith(result == null ? NULL : result);
    }

    /**
     * Wrapped so that get can tell a failure from a result and throw ExecutionException.
     */
    public boolean setException(Throwable failure) {
        return completeWith(new FutureFailure(failure));
    }

    /** Completes this future as future completes; cancelling this one cancels future too. */
    public boolean setFuture(ListenableTaskFuture future) {
        // A done future's value is taken at once, without a follower.
        if (future.isDone()) {
            return completeWith(getFutureValue(future));
        }
        CompletionRunnable follower = new CompletionRunnable(this, future);
        // Succeeds only while pending; the follower then becomes the value, so isDone stays false
        // until the other future delivers.
        if (ATOMIC_HELPER.compareAndSetValue(this, null, follower)) {
            // Runnable::run runs the follower on whichever thread completes the other future.
            future.addListener(follower, Runnable::run);
            return true;
        }
        // The race was lost, so this future is already done or following; if it was cancelled, the
        // new future is cancelled with the same interrupt flag.
        Object localValue = value;
        if (localValue instanceof CancelledState) {
            future.cancel(((CancelledState) localValue).wasInterrupted);
        }
        return false;
    }

    /**
     * Only a pending future changes; otherwise the earlier value stays and false is returned.
     */
    private boolean completeWith(Object newValue) {
        if (ATOMIC_HELPER.compareAndSetValue(this, null, newValue)) {
            complete(this, false);
            return true;
        }
        return false;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Cancelling is allowed while pending or following; a final value makes it return false.
        Object localValue = value;
        if (localValue != null && !(localValue instanceof CompletionRunnable)) {
            return false;
        }
        CancelledState cancelled = new CancelledState(mayInterruptIfRunning, new CancellationException("Future.cancel() was called."));
        // Compares against the exact value that was read, so a completion that races in between
        // makes this return false.
        if (!ATOMIC_HELPER.compareAndSetValue(this, localValue, cancelled)) {
            return false;
        }
        complete(this, mayInterruptIfRunning);
        if (localValue instanceof CompletionRunnable) {
            ((CompletionRunnable) localValue).future.cancel(mayInterruptIfRunning);
        }
        return true;
    }

    /** Called on cancel(true); a future that runs a task interrupts it here. */
    protected void interruptTask() {
    }

    @Override
    public boolean isCancelled() {
        return value instanceof CancelledState;
    }

    @Override
    public boolean isDone() {
        // A follower counts as not done, because the other future has not delivered yet.
        Object localValue = value;
        return localValue != null && !(localValue instanceof CompletionRunnable);
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        try {
            return await(false, 0);
        } catch (TimeoutException e) {
            // The untimed await never throws TimeoutException.
            throw new AssertionError(e);
        }
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        // Turns the timeout into an absolute deadline; for example, 2 s at nanoTime 1_000_000_000
        // gives 3_000_000_000.
        return await(true, System.nanoTime() + unit.toNanos(timeout));
    }

    private Object await(boolean timed, long deadline) throws InterruptedException, ExecutionException, TimeoutException {
        // An interrupt pending on entry throws before any waiting, and Thread.interrupted clears
        // the flag.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        Waiter node = new Waiter(Thread.currentThread());
        Waiter head = waiters;
        // Retries the push until the CAS succeeds; a done future or an EMPTY head skips waiting
        // and goes straight to reading the value.
        while (!isDone() && head != Waiter.EMPTY) {
            ATOMIC_HELPER.setNextWaiter(node, head);
            if (ATOMIC_HELPER.compareAndSetWaiters(this, head, node)) {
                // Loops because park can return early; only isDone ends the wait.
                while (!isDone()) {
                    long remaining = deadline - System.nanoTime();
                    if (timed && remaining <= 0) {
                        // The node's thread is cleared before leaving, and the node stays in the
                        // stack.
                        ATOMIC_HELPER.setWaiterThread(node, null);
                        throw new TimeoutException();
                    }
                    if (timed) {
                        LockSupport.parkNanos(this, remaining);
                    } else {
                        LockSupport.park(this);
                    }
                    // The cleared interrupt is reported as InterruptedException.
                    if (Thread.interrupted()) {
                        ATOMIC_HELPER.setWaiterThread(node, null);
                        throw new InterruptedException();
                    }
                }
                break;
            }
            // The CAS was lost to another push or to completion, so the head is read again.
            head = waiters;
        }
        return getDoneValue(value);
    }

    private static Object getDoneValue(Object doneValue) throws ExecutionException {
        // Cancellation becomes a CancellationException with the stored cause attached.
        if (doneValue instanceof CancelledState) {
            CancellationException exception = new CancellationException("Task was cancelled.");
            exception.initCause(((CancelledState) doneValue).cause);
            throw exception;
        }
        if (doneValue instanceof FutureFailure) {
            throw new ExecutionException(((FutureFailure) doneValue).exception);
        }
        // The NULL marker maps back to a null result.
        return doneValue == NULL ? null : doneValue;
    }

    @Override
    public void addListener(Runnable task, Executor executor) {
        ListenerNode node = new ListenerNode(task, executor);
        ListenerNode head = listener;
        // Pushes the node while the stack is not EMPTY; once it is EMPTY the task runs on its
        // executor at once, so a listener added after completion still runs.
        while (head != ListenerNode.EMPTY) {
            node.next = head;
            if (ATOMIC_HELPER.compareAndSetListener(this, head, node)) {
                return;
            }
            head = listener;
        }
        executor.execute(task);
    }

    /** The value that a future following this done one takes. */
    public static Object getFutureValue(ListenableTaskFuture future) {
        // A FutureBase's stored value is passed over as it is, apart from the interrupt case
        // below.
        if (future instanceof FutureBase) {
            Object doneValue = ((FutureBase) future).value;
            // An interrupt stays with the cancelled future itself.
            if (doneValue instanceof CancelledState && ((CancelledState) doneValue).wasInterrupted) {
                return new CancelledState(false, ((CancelledState) doneValue).cause);
            }
            return doneValue;
        }
        try {
            // Other futures are read through get; each outcome is turned into this class's form,
            // for example a null result to NULL and an ExecutionException to a FutureFailure of
            // its cause.
            Object result = future.get();
            return result == null ? NULL : result;
        } catch (ExecutionException e) {
            return new FutureFailure(e.getCause());
        } catch (CancellationException e) {
            return new CancelledState(false, e);
        } catch (InterruptedException | RuntimeException e) {
            // An interrupt or runtime exception from get becomes a failure instead of escaping.
            return new FutureFailure(e);
        }
    }

    /** Wakes the waiters and runs the listeners, in the order they were added, once value is final. */
    public static void complete(FutureBase future, boolean callInterruptTask) {
        // interruptTask runs before any waiter wakes.
        if (callInterruptTask) {
            future.interruptTask();
        }
        // The whole stack is taken at once, so this call unparks each waiter once.
        for (Waiter waiter = ATOMIC_HELPER.getAndClearWaiters(future); waiter != null && waiter != Waiter.EMPTY; waiter = waiter.next) {
            waiter.unpark();
        }
        ListenerNode reversed = null;
        // Listeners were pushed newest first; for example, A, B and C are stacked as C, B, A, and
        // the reversal runs them as A, B, C.
        for (ListenerNode head = ATOMIC_HELPER.getAndClearListener(future); head != null && head != ListenerNode.EMPTY; ) {
            ListenerNode next = head.next;
            head.next = reversed;
            reversed = head;
            head = next;
        }
        for (; reversed != null; reversed = reversed.next) {
            // Each task goes to its own executor; with Runnable::run it runs here, on the
            // completing thread.
            reversed.executor.execute(reversed.task);
        }
    }
}
