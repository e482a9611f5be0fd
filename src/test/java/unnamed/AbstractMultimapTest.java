/*
 * Checks a multimap built over a raw HashMap: its map, values and containsValue views, equality
 * and hashing that ignore key order, and that removing a key's last value, or a value through the
 * values view, changes the multimap itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class AbstractMultimapTest {

    /**
     * Arguments alternate key and value, so ("a", 1, "a", 2) makes two puts under "a"; an odd
     * count throws on the missing value.
     */
    static MultimapOwner multimap(Map map, Object... keysAndValues) {
        MultimapOwner multimap = new MultimapOwner(map);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            multimap.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return multimap;
    }

    @Test
    public void viewsEqualityAndRemovalFollowTheValues() {
        MultimapOwner multimap = multimap(new HashMap(), "a", 1, "a", 2, "b", 3);
        assertEquals(Map.of("a", List.of(1, 2), "b", List.of(3)), multimap.asMap());
        assertEquals(List.of(1, 2, 3), new ArrayList(multimap.values()));
        assertTrue(multimap.containsValue(3));
        assertFalse(multimap.containsValue(4));
        MultimapOwner same = multimap(new HashMap(), "b", 3, "a", 1, "a", 2);
        assertEquals(same, multimap);
        assertEquals(same.hashCode(), multimap.hashCode());

        // Removal needs the exact key and value: "b" holds 3, not 1. Removing its only value drops
        // "b" from keySet.
        assertFalse(multimap.remove("b", 1));
        assertTrue(multimap.remove("b", 3));
        assertEquals(Set.of("a"), multimap.keySet());
        assertNotEquals(same, multimap);
        multimap.values().remove(1);
        assertEquals("{a=[2]}", multimap.toString());
        // size counts values, not keys: one value is left under "a".
        assertEquals(1, multimap.size());
    }
}
