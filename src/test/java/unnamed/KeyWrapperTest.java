/*
 * Checks that KeyWrapper equality and hash code follow only the key, so a differing released flag
 * does not matter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class KeyWrapperTest {

    @Test
    public void equalByKeyAlone() {
        KeyWrapper a = new KeyWrapper("k");
        KeyWrapper b = new KeyWrapper("k");
        b.released = true;
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new KeyWrapper("j"));
    }
}
