/*
 * Checks that a multimap's map view writes changes through to its owner: removing a key empties
 * the list already handed out for it and lowers the owner's total count of values.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

public class WrappedListMapTest {

    @Test
    public void getRemoveEntriesKeysAndClearWriteThroughToTheOwner() {
        MultimapOwner owner = AbstractMultimapTest.multimap(new HashMap(), "a", 1, "a", 2, "b", 3, "c", 4);
        Map map = owner.asMap();
        List a = (List) map.get("a");
        assertNull(map.get("z"));
        assertEquals(List.of(1, 2), map.remove("a"));
        assertTrue(a.isEmpty());
        // Removing key a's two values out of four leaves 4 - 2 = 2.
        assertEquals(2, owner.size());

        assertEquals(Set.of("b", "c"), map.keySet());
        Iterator<Map.Entry> entries = map.entrySet().iterator();
        // HashMap iterates b before c here, so the first entry holds [3].
        assertEquals(owner.map.get(entries.next().getKey()), List.of(3));
        entries.remove();
        assertEquals(Map.of("c", List.of(4)), map);
        map.clear();
        assertEquals(0, owner.size());
    }

    @Test
    public void clearOfASubMapRemovesOnlyItsKeys() {
        MultimapOwner owner = AbstractMultimapTest.multimap(new TreeMap(), 1, "x", 1, "y", 2, "z", 3, "w");
        // headMap(3) covers keys 1 and 2, so clearing it removes x, y and z and keeps key 3.
        new WrappedListMap(owner, ((TreeMap) owner.map).headMap(3)).clear();
        assertEquals(Map.of(3, List.of("w")), owner.asMap());
        assertEquals(1, owner.size());
    }
}
