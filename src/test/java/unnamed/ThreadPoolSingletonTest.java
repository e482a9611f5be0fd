/*
 * Checks that the shared executor is a single instance and that disk work runs on a separate
 * worker thread whose name starts with disk_io_.
 */
package unnamed;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ThreadPoolSingletonTest {
    @Test
    public void runsDiskWorkOffTheCallersThread() throws Exception {
        ThreadPoolSingleton executor = ThreadPoolSingleton.getInstance();
        assertSame(executor, ThreadPoolSingleton.getInstance());
        FutureBase ranOn = new FutureBase();
        // The task stores the thread it ran on in the future, and the test reads that thread back.
        executor.executeOnDiskIO(() -> ranOn.set(Thread.currentThread()));
        Thread worker = (Thread) ranOn.get();
        assertNotSame(Thread.currentThread(), worker);
        assertTrue(worker.getName().startsWith("disk_io_"));
    }
}
