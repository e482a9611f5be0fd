package unnamed;

import java.util.LinkedHashMap;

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
}
