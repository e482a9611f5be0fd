/*
 * Checks the empty, single and grown results of ImmutableListBuilder, and the capacity rule of
 * GrowableCollection.expandedCapacity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.util.List;

import org.junit.Test;

public class ImmutableListBuilderTest {

    @Test
    public void buildsEmptySingleAndGrownLists() {
        ImmutableListBuilder builder = new ImmutableListBuilder(2);
        assertSame(ImmutableList.EMPTY, builder.build());
        builder.add("a");
        assertEquals(List.of("a"), builder.build());
        builder.add("b");
        List built = builder.build();
        builder.add("c");
        // The list built at two elements stays unchanged after a third add grows past the starting
        // capacity of 2.
        assertEquals(List.of("a", "b"), built);
        assertEquals(List.of("a", "b", "c"), builder.build());
        assertThrows(NullPointerException.class, () -> builder.add(null));
    }

    @Test
    public void expandedCapacityGrowsByHalfOrToAPowerOfTwo() {
        assertEquals(10, GrowableCollection.expandedCapacity(10, 10));
        // From 10, a need of 11 expects 16, while a need of 100 expects the power of two 128.
        assertEquals(16, GrowableCollection.expandedCapacity(10, 11));
        assertEquals(128, GrowableCollection.expandedCapacity(10, 100));
        // A need beyond what growth can reach within the int range is capped at Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, GrowableCollection.expandedCapacity(1_500_000_000, 1_500_000_001));
        assertThrows(IllegalArgumentException.class, () -> GrowableCollection.expandedCapacity(10, -1));
    }
}
