package unnamed;

import java.util.AbstractMap;

/** An entry of a key and its value that cannot be changed. */
public final class WrappedEntry extends AbstractMap.SimpleImmutableEntry {
    public WrappedEntry(Object key, Object value) {
        super(key, value);
    }
}
