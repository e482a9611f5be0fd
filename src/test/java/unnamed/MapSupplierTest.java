/*
 * MapSupplier picks its behaviour from the constructor number: 0 counts set bits, 2 makes a
 * LinkedHashMap and 7 makes a HashMap.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.Test;

public class MapSupplierTest {

    @Test
    public void makesTheMapOfItsKindOrCountsBits() {
        // 11 is binary 1011, which has three set bits.
        assertEquals(3, new MapSupplier(0).apply(11));
        assertEquals(LinkedHashMap.class, new HashMap<>().computeIfAbsent("a", new MapSupplier(2)).getClass());
        assertEquals(HashMap.class, new MapSupplier(7).apply(null).getClass());
    }
}
