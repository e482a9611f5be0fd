package unnamed;

import java.util.concurrent.CancellationException;

/** A job that can be cancelled; a null cause is a plain cancellation. */
public interface CancellableJob {
    void cancel(CancellationException cause);
}
