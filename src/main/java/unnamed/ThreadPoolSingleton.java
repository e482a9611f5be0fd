/*
 * Lazily creates the one shared ThreadPoolSingleton, with a pool built from PoolThreadFactory. It
 * uses double-checked locking on the volatile instance field.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolSingleton extends Assertions {

    public static volatile ThreadPoolSingleton instance;

    /** The four threads that run disk work, off the caller's thread. */
    public ExecutorService diskIO;

    public static ThreadPoolSingleton getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ThreadPoolSingleton.class) {
            // The second check inside the lock makes concurrent first callers create only one
            // pool. diskIO is assigned before instance is published, so no caller sees an instance
            // without a pool.
            if (instance == null) {
                ThreadPoolSingleton created = new ThreadPoolSingleton();
                created.diskIO = Executors.newFixedThreadPool(4, new PoolThreadFactory());
                instance = created;
            }
        }
        return instance;
    }

    public void executeOnDiskIO(Runnable runnable) {
        diskIO.execute(runnable);
    }
}
