/*
 * Tests FilteredIterator, which yields only the source elements a predicate accepts, and
 * IntersectionView, which iterates the elements of its first set that the second also contains.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class FilteredIteratorTest {

    @Test
    public void keepsWhatTheFilterAccepts() {
        Iterator source = List.of(1, 2, 3, 4, 5).iterator();
        // Raw types, so the predicate casts each element itself.
        FilteredIterator evens = new FilteredIterator(source, e -> (Integer) e % 2 == 0);
        assertTrue(evens.hasNext());
        assertEquals(2, evens.next());
        assertEquals(4, evens.next());
        assertFalse(evens.hasNext());
    }

    @Test
    public void iteratesTheIntersectionOfTwoSets() {
        Set values = new LinkedHashSet(List.of(5, 1, 3, 2));
        // Order follows the first set's insertion order, 5, 1, 2; 3 and 4 are missing from one
        // side.
        assertEquals(List.of(5, 1, 2), List.copyOf(new IntersectionView(values, Set.of(1, 2, 4, 5))));
    }
}
