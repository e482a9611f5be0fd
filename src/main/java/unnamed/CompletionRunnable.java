package unnamed;

public final class CompletionRunnable implements Runnable {
    public final FutureBase owner;

    public final ListenableTaskFuture request;

    public CompletionRunnable(FutureBase owner, ListenableTaskFuture request) {
        this.owner = owner;
        this.request = request;
    }

    // Completes the owner with the request's result if the owner is still waiting on this runnable
    @Override
    public final void run() {
        // The value no longer being this runnable means the owner finished another way; the CAS
        // lets only one completer win.
        if (owner.value == this) {
            Object futureValue = FutureBase.getFutureValue(request);
            if (FutureBase.ATOMIC_HELPER.compareAndSetValue(owner, this, futureValue)) {
                FutureBase.complete(owner, false);
            }
        }
    }
}
