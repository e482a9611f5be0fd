package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;

/**
 * A multimap that keeps each key's values in a list, in the map of key to list that it is given
 * (a TreeMap gives sorted keys). A key whose list empties leaves the map.
 */
public class MultimapOwner extends AbstractMultimap {
    public final transient Map map;
    /** The number of values under all keys. */
    public transient int totalSize;

    public MultimapOwner(Map map) {
        this.map = map;
    }

    public boolean put(Object key, Object value) {
        Collection values = (Collection) map.get(key);
        if (values == null) {
            values = createCollection(key);
            map.put(key, values);
        }
        values.add(value);
        totalSize++;
        return true;
    }

    @Override
    public void clear() {
        // The lists are emptied too, so that views still holding them see no values.
        for (Collection values : (Collection<Collection>) map.values()) {
            values.clear();
        }
        map.clear();
        totalSize = 0;
    }

    @Override
    public Collection createCollection(Object key) {
        return new ArrayList();
    }

    @Override
    public int size() {
        return totalSize;
    }

    @Override
    public Collection createValues() {
        return new AbstractCollection() {
            @Override
            public Iterator iterator() {
                return new EntryValueIterator(entryIterator());
            }

            @Override
            public int size() {
                return totalSize;
            }
        };
    }

    /** Each key with each of its values in turn; remove takes out the value last returned. */
    @Override
    public Iterator entryIterator() {
        Iterator<Map.Entry> keyIterator = map.entrySet().iterator();
        return new Iterator() {
            Map.Entry current;
            Iterator valueIterator = Collections.emptyIterator();

            @Override
            public boolean hasNext() {
                return keyIterator.hasNext() || valueIterator.hasNext();
            }

            @Override
            public Object next() {
                if (!valueIterator.hasNext()) {
                    current = keyIterator.next();
                    valueIterator = ((Collection) current.getValue()).iterator();
                }
                return new WrappedEntry(current.getKey(), valueIterator.next());
            }

            @Override
            public void remove() {
                valueIterator.remove();
                totalSize--;
                if (((Collection) current.getValue()).isEmpty()) {
                    keyIterator.remove();
                }
            }
        };
    }

    @Override
    public Map createMap() {
        return new WrappedListMap(this, map);
    }

    @Override
    public Set createKeySet() {
        return map instanceof NavigableMap ? new NavigableMapKeySet(this, (NavigableMap) map) : new KeySet(this, map);
    }
}
