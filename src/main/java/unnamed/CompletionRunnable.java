package unnamed;

public final class CompletionRunnable implements Runnable {
    public final BaseFuture owner;

    public final ListenableTaskFuture request;

    public CompletionRunnable(BaseFuture owner, ListenableTaskFuture request) {
        this.owner = owner;
        this.request = request;
    }

    // Completes the owner with the request's result if the owner is still waiting on this runnable
    @Override
    public final void run() {
        // The value no longer being this runnable means the owner finished another way; the CAS
        // lets only one completer win.
        if (owner.value == this) {
            Object futureValue = BaseFuture.getFutureValue(request);
            if (BaseFuture.ATOMIC_HELPER.casValue(owner, this, futureValue)) {
                BaseFuture.complete(owner, false);
            }
        }
    }
}
