/*
 * Checks that the value list a multimap's asMap view gives for a key is a RandomAccessSubList that
 * writes through to the backing map. Clearing it drops the key, and the next add puts the key
 * back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class RandomAccessSubListTest {

    @Test
    public void valueListWritesThroughAndLeavesTheMapWhenEmpty() {
        MultimapOwner owner = AbstractMultimapTest.multimap(new HashMap(), "a", 1);
        List values = (List) owner.asMap().get("a");
        assertTrue(values instanceof RandomAccessSubList);
        values.add(2);
        values.clear();
        assertTrue(owner.map.isEmpty());
        values.add(7);
        assertEquals(Map.of("a", List.of(7)), owner.asMap());

        // Once its list was taken out and the key filled anew, the view follows the new list.
        owner.asMap().remove("a");
        owner.put("a", 8);
        values.add(9);
        assertEquals(Map.of("a", List.of(8, 9)), owner.asMap());
        // size counts values across all keys, here 8 and 9.
        assertEquals(2, owner.size());
    }
}
