/*
 * Checks that CpuInfo.processorCount equals the runtime's available processor count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CpuInfoTest {
    @Test
    public void countsTheAvailableProcessors() {
        assertEquals(Runtime.getRuntime().availableProcessors(), CpuInfo.processorCount);
    }
}
