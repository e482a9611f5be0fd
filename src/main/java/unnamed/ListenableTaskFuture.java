/*
 * Extends Future with one method that registers a Runnable listener together with the Executor
 * passed for it.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public interface ListenableTaskFuture extends Future {
    void addListener(Runnable runnable, Executor executor);
}
