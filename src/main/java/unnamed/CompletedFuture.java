/*
 * Future whose done flag is computed once in its constructor and not updated by isDone. After
 * initialising the base state, the constructor reads that state through Unsafe. When the state is
 * a ParentCallback, it follows the chain of parent futures and records done if any link reports
 * isDone.
 */
package unnamed;

public final class CompletedFuture extends BaseFuture {

    public final boolean done;

    public CompletedFuture() {
        super(true);
        this.init(null);
        long stateOffset = BaseFuture.stateOffset;
        ParentHandle handle = (ParentHandle) UnsafeHolder.UNSAFE.getObjectVolatile(this, stateOffset);
        ParentCallback callback;
        if (handle instanceof ParentCallback) {
            callback = (ParentCallback) handle;
        } else {
            callback = null;
        }

        boolean result = false;
        // The walk stops at the first done future or at a future whose state is not a
        // ParentCallback.
        if (callback != null) {
            BaseFuture future = callback.getFuture();

            // Walk up the parent chain until one of them reports done.
            while (true) {
                if (future.isDone()) {
                    result = true;
                    break;
                }

                ParentHandle nextHandle = (ParentHandle) UnsafeHolder.UNSAFE.getObjectVolatile(future, stateOffset);
                ParentCallback next;
                if (nextHandle instanceof ParentCallback) {
                    next = (ParentCallback) nextHandle;
                } else {
                    next = null;
                }
                if (next == null) {
                    break;
                }

                future = next.getFuture();
            }
        }

        this.done = result;
    }

    @Override
    public final boolean isDone() {
        return done;
    }
}
