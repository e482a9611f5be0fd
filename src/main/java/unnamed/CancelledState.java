/*
 * Records how a FutureBase was cancelled: whether interruption was asked for, and the exception
 * that describes the cancellation.
 */
package unnamed;

import java.util.concurrent.CancellationException;

/** The value of a cancelled FutureBase. */
public final class CancelledState {
    public final boolean wasInterrupted;
    public final CancellationException cause;

    public CancelledState(boolean wasInterrupted, CancellationException cause) {
        this.wasInterrupted = wasInterrupted;
        this.cause = cause;
    }
}
