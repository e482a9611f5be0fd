/*
 * Checks the NavigableSet key view of a TreeMap-backed multimap, built by
 * AbstractMultimapTest.multimap from key-value pairs. Navigation and range views follow the map's
 * key order. Polling a key removes it, together with all its values, from the owner.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

public class NavigableMapKeySetTest {

    @Test
    public void navigatesAndViewsRangesOfTheKeys() {
        NavigableSet keys = (NavigableSet) AbstractMultimapTest.multimap(new TreeMap(), 1, "a", 3, "b", 5, "c", 7, "d").keySet();
        // The keys are 1, 3, 5, 7, so ceiling(4) = 5, floor(4) = 3, higher(5) = 7 and lower(5) =
        // 3.
        assertEquals(List.of(5, 3, 7, 3), List.of(keys.ceiling(4), keys.floor(4), keys.higher(5), keys.lower(5)));
        // headSet excludes 5 and tailSet includes it, while subSet(3, 7) gives {3, 5}.
        assertEquals(Set.of(1, 3), keys.headSet(5));
        assertEquals(Set.of(5, 7), keys.tailSet(5));
        assertEquals(Set.of(3, 5), keys.subSet(3, 7));
        assertEquals(Set.of(5, 7), keys.subSet(3, false, 7, true));
        assertEquals(List.of(7, 5, 3, 1), List.copyOf(keys.descendingSet()));
    }

    @Test
    public void pollingTakesOutTheKeyWithItsValues() {
        MultimapOwner owner = AbstractMultimapTest.multimap(new TreeMap(), 1, "a", 1, "b", 5, "c", 7, "d");
        NavigableSet keys = (NavigableSet) owner.keySet();
        // Key 1 holds two values. Polling 1, then 7, then 5 through a tail view empties the owner,
        // both values of key 1 included.
        assertEquals(List.of(1, 7, 5), List.of(keys.pollFirst(), keys.pollLast(), keys.tailSet(5, true).pollFirst()));
        assertEquals(0, owner.size());
        // An empty set polls to null rather than throwing.
        assertNull(keys.pollFirst());
    }
}
