package unnamed;

import java.util.LinkedHashMap;
import java.util.List;

/** Builds maps from entries. */
public final class MapFactory {

    private MapFactory() {
    }

    /** A mutable map of the entries in their order; a later key replaces an earlier one. */
    public static LinkedHashMap of(KeyValuePair... entries) {
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
        for (KeyValuePair entry : entries) {
            map.put(entry.key, entry.value);
        }
        return map;
    }

    /** A mutable map of the listed entries, as of builds it. */
    public static LinkedHashMap toMap(List<KeyValuePair> entries) {
        return of(entries.toArray(new KeyValuePair[0]));
    }

    /** The initial capacity at which a hash map holds expectedSize entries without growing. */
    public static int mapCapacity(int expectedSize) {
        return expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1.0f);
    }
}
