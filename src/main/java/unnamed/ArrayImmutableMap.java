package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** An immutable map made from an array of alternating keys and values, in their order. */
public final class ArrayImmutableMap extends ImmutableMap {
    /** The empty map. */
    public static final ArrayImmutableMap EMPTY = create(0, new Object[0], null);

    private final Map entries;

    private ArrayImmutableMap(Map entries) {
        this.entries = Collections.unmodifiableMap(entries);
    }

    /** A copy of map, in its order. */
    public static ArrayImmutableMap copyOf(Map map) {
        return new ArrayImmutableMap(new LinkedHashMap(map));
    }

    /**
     * Takes the first n pairs. A key given again keeps its first place and takes the later value;
     * without a builder that throws, with one it is recorded in the builder's owner as an ErrorHolder.
     */
    public static ArrayImmutableMap create(int n, Object[] alternatingKeysAndValues, ListenerDispatcher builder) {
        LinkedHashMap entries = new LinkedHashMap();
        for (int i = 0; i < n; i++) {
            Object key = alternatingKeysAndValues[2 * i];
            Object value = alternatingKeysAndValues[2 * i + 1];
            Object previous = entries.put(key, value);
            if (previous != null) {
                ErrorHolder duplicate = new ErrorHolder(key, previous, value);
                if (builder == null) {
                    throw duplicate.toException();
                }
                builder.owner = duplicate;
            }
        }
        return new ArrayImmutableMap(entries);
    }

    @Override
    public Set entrySet() {
        return entries.entrySet();
    }
}
