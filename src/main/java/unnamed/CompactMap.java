package unnamed;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A map kept in two arrays and searched in order while it holds at most MAX_COMPACT_SIZE entries;
 * past that its entries move, in order, to a LinkedHashMap delegate that holds them from then on.
 */
public class CompactMap extends AbstractMap {
    public static final int MAX_COMPACT_SIZE = 8;

    public Object[] keys;
    public Object[] values;
    public int size;
    public Map delegate;

    public CompactMap() {
        this(MAX_COMPACT_SIZE);
    }

    /** expectedSize sizes the arrays, which grow up to MAX_COMPACT_SIZE. */
    public CompactMap(int expectedSize) {
        keys = new Object[Math.min(expectedSize, MAX_COMPACT_SIZE)];
        values = new Object[keys.length];
    }

    /** The map that holds the entries once there are too many for the arrays, else null. */
    public Map delegateOrNull() {
        return delegate;
    }

    @Override
    public Object put(Object key, Object value) {
        if (delegate != null) {
            return delegate.put(key, value);
        }
        for (int i = 0; i < size; i++) {
            if (Objects.equals(keys[i], key)) {
                Object previous = values[i];
                values[i] = value;
                return previous;
            }
        }
        if (size == MAX_COMPACT_SIZE) {
            delegate = new LinkedHashMap();
            for (int i = 0; i < size; i++) {
                delegate.put(keys[i], values[i]);
            }
            keys = values = null;
            return delegate.put(key, value);
        }
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, Math.min(Math.max(1, 2 * size), MAX_COMPACT_SIZE));
            values = Arrays.copyOf(values, keys.length);
        }
        keys[size] = key;
        values[size] = value;
        size++;
        return null;
    }

    /** Removes the entry at index of the arrays; the later ones move down, keeping their order. */
    public void removeAt(int index) {
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        keys[size] = null;
        values[size] = null;
    }

    @Override
    public int size() {
        return delegate != null ? delegate.size() : size;
    }

    @Override
    public void clear() {
        if (delegate != null) {
            delegate.clear();
        } else {
            Arrays.fill(keys, null);
            Arrays.fill(values, null);
            size = 0;
        }
    }

    @Override
    public Set entrySet() {
        return new AbstractSet() {
            @Override
            public Iterator iterator() {
                return delegate != null ? delegate.entrySet().iterator() : new CompactMapIterator(CompactMap.this, 1);
            }

            @Override
            public int size() {
                return CompactMap.this.size();
            }
        };
    }
}
