package unnamed;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

/** Ends a pending session request once its future completes: it is no longer pending, and the controller gets its result (null if it failed). */
public final class ListenerRunnable implements Runnable {
    private final ListenableTaskFuture future;
    private final PendingSessionRequest request;

    /** kind: which completion it is; a session request's is 0, the only one. */
    public ListenerRunnable(int kind, ListenableTaskFuture future, PendingSessionRequest request) {
        this.future = future;
        this.request = request;
    }

    @Override
    public void run() {
        request.dispatcher.pending.remove(request.key);
        Object result;
        try {
            result = FutureUtils.awaitResult(future);
        } catch (CancellationException | ExecutionException e) {
            result = null;
        }
        request.callback.onResult(result);
    }
}
