/*
 * Checks that ConfigBuilder.build requires an owner and copies the owner and window index into a
 * PlayerConfig, while the position, duration and period index keep their defaults.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ConfigBuilderTest {

    @Test
    public void buildNeedsAnOwnerAndKeepsTheDefaults() {
        ConfigBuilder builder = new ConfigBuilder();
        // build throws a NullPointerException while owner is still unset.
        assertThrows(NullPointerException.class, builder::build);
        builder.owner = new Format.Builder().build();
        builder.windowIndex = 2;
        PlayerConfig config = builder.build();
        assertSame(builder.owner, config.owner);
        assertEquals(2, config.windowIndex);
        assertEquals(-1, config.positionUs);
        assertEquals(-9223372036854775807L, config.durationUs);
        assertEquals(-1, config.periodIndex);
    }
}
