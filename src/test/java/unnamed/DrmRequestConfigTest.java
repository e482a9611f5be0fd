/*
 * Checks the starting state of a DrmRequestConfig built from a scheme UUID: it is enabled, it
 * holds the UUID in sessionId, and its license headers and channels start empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.UUID;

import org.junit.Test;

public class DrmRequestConfigTest {

    @Test
    public void schemeConfigStartsEnabledWithNoHeadersOrChannels() {
        // A random UUID keeps the check from passing on a fixed default.
        UUID scheme = UUID.randomUUID();
        DrmRequestConfig config = new DrmRequestConfig(scheme);
        assertEquals(scheme, config.sessionId);
        assertTrue(config.enabled);
        assertTrue(config.licenseRequestHeaders.isEmpty());
        assertTrue(config.supportedChannels.isEmpty());
    }
}
