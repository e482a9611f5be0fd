package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.Test;

public class MapFactory2Test {

    @Test
    public void makesTheMapOfItsKindOrCountsBits() {
        assertEquals(3, new MapFactory2(0).apply(11));
        assertEquals(LinkedHashMap.class, new HashMap<>().computeIfAbsent("a", new MapFactory2(2)).getClass());
        assertEquals(HashMap.class, new MapFactory2(7).apply(null).getClass());
    }
}
