/*
 * Checks CollectionView over three kinds of owner: mode 0 shows a multimap's entries, mode 1 an
 * ArrayBackedMap's values and mode 2 a CompactMap's values. The views are live, so removals and
 * clears change the owner, and later puts show up in the view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

public class CollectionViewTest {

    @Test
    public void entriesOfAMultimap() {
        // The TreeMap keeps keys sorted, so entries come out as a=1, a=2, b=3.
        MultimapOwner owner = AbstractMultimapTest.multimap(new TreeMap(), "a", 1, "a", 2, "b", 3);
        CollectionView entries = new CollectionView(0, owner);
        assertEquals(List.of(Map.entry("a", 1), Map.entry("a", 2), Map.entry("b", 3)), List.copyOf(entries));
        // An entry counts only when that exact key/value pair exists; "b" maps only to 3.
        assertFalse(entries.contains(Map.entry("b", 2)));
        assertTrue(entries.remove(Map.entry("b", 3)));
        assertEquals(2, owner.size());
        entries.clear();
        assertTrue(owner.map.isEmpty());
    }

    @Test
    public void valuesOfAnArrayBackedMap() {
        ArrayBackedMap map = new ArrayBackedMap();
        map.put(1, "a");
        map.put(2, "b");
        // Putting key 1 again replaces "a" with "c", which leaves the values "c" and "b".
        map.put(1, "c");
        CollectionView values = new CollectionView(1, map);
        assertTrue(values.remove("c"));
        assertEquals(List.of("b"), List.copyOf(values));
        assertFalse(values.contains("a"));
    }

    @Test
    public void valuesOfACompactMapBeforeAndAfterItsDelegate() {
        CompactMap map = new CompactMap(0);
        CollectionView values = new CollectionView(2, map);
        // The expected values v1 to v7 show that MAX_COMPACT_SIZE is 8, so keys 0 to 7 fill the
        // compact storage.
        for (int i = 0; i < CompactMap.MAX_COMPACT_SIZE; i++) {
            map.put(i, "v" + i);
        }
        assertTrue(values.remove("v0"));
        // Removing v0 brought the size down to 7, so v8 still fits without a delegate.
        map.put(8, "v8");
        assertNull(map.delegateOrNull());
        // The ninth entry moves the map into a delegate, and the view made earlier still sees all
        // nine values in insertion order.
        map.put(9, "v9");
        assertEquals(9, map.delegateOrNull().size());
        assertEquals(List.of("v1", "v2", "v3", "v4", "v5", "v6", "v7", "v8", "v9"), List.copyOf(values));
    }
}
