package unnamed;

public final class CompletionRunnable implements Runnable {
    public final FutureBase owner;

    public final ListenableTaskFuture future;

    public CompletionRunnable(FutureBase owner, ListenableTaskFuture future) {
        this.owner = owner;
        this.future = future;
    }

    // Completes the owner with the future's result if the owner is still waiting on this runnable
    @Override
    public final void run() {
        // The value no longer being this runnable means the owner finished another way; the CAS
        // lets only one completer win.
        if (owner.value == this) {
            Object futureValue = FutureBase.getFutureValue(future);
            if (FutureBase.ATOMIC_HELPER.compareAndSetValue(owner, this, futureValue)) {
                FutureBase.complete(owner, false);
            }
        }
    }
}
