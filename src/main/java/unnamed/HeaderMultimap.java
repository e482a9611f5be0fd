package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Header names, in the order first added, each with its values in order. */
public final class HeaderMultimap {
    public final LinkedHashMap<String, List<String>> map = new LinkedHashMap<>();

    /** The values of name; empty when it has none. */
    public ImmutableList get(String name) {
        List<String> values = map.get(name);
        return values == null ? ImmutableList.EMPTY : ImmutableList.copyOf(values);
    }

    public void put(String name, String value) {
        map.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
    }
}
