/*
 * Checks that an anonymous TransformingIterator maps each source element through transform, and
 * that remove deletes the last returned element from the backing list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

public class TransformingIteratorTest {

    @Test
    public void mapsEachElementAndRemovesFromTheSource() {
        List<Integer> source = new ArrayList<>(List.of(1, 2));
        Iterator<String> it = new TransformingIterator<Integer, String>(source.iterator()) {
            @Override
            public String transform(Integer input) {
                return "#" + input;
            }
        };
        assertEquals("#1", it.next());
        it.remove();
        assertEquals("#2", it.next());
        // Only the first element was removed, so the source keeps 2.
        assertEquals(List.of(2), source);
    }
}
