/*
 * Skeleton for a map from keys to collections of values. Subclasses supply the map view, key set,
 * values view and entry iterator. This class builds each view on first use, caches it, and routes
 * equality, hashing and printing through the map view.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class AbstractMultimap {
    /**
     * Each view is created lazily and kept in a transient field, so its getter returns the same
     * object on every later call.
     */
    public transient Set keySetView;
    public transient Map backingMap;
    public transient Collection valuesView;
    public transient Collection entriesView;

    public AbstractMultimap() {}

    public Map asMap() {
        Map map = this.backingMap;
        if (map == null) {
            map = createMap();
            this.backingMap = map;
        }
        return map;
    }

    /**
     * Scans each key's collection in turn and returns true at the first match, so the cost grows
     * with the number of keys.
     */
    public boolean containsValue(Object value) {
        for (Collection vs : (Collection<Collection>) asMap().values()) {
            if (vs.contains(value)) return true;
        }
        return false;
    }

    public abstract void clear();

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // Only another AbstractMultimap can be equal, and only when both map views are equal. This
        // keeps equals consistent with the final hashCode.
        if (obj instanceof AbstractMultimap) {
            AbstractMultimap other = (AbstractMultimap) obj;
            return asMap().equals(other.asMap());
        }
        return false;
    }

    public abstract Collection createCollection(Object key);

    public abstract int size();

    public abstract Collection createValues();

    public abstract Iterator entryIterator();

    public Collection values() {
        Collection collection = this.valuesView;
        if (collection == null) {
            collection = createValues();
            this.valuesView = collection;
        }
        return collection;
    }

    @Override
    public final int hashCode() {
        return asMap().hashCode();
    }

    public Set keySet() {
        Set s = this.keySetView;
        if (s == null) {
            s = createKeySet();
            this.keySetView = s;
        }
        return s;
    }

    /**
     * A key missing from the map view gives false without creating a collection. Otherwise the
     * result is whatever the key's own collection remove returns.
     */
    public boolean remove(Object key, Object value) {
        Collection values = (Collection) asMap().get(key);
        if (values == null) return false;
        return values.remove(value);
    }

    @Override
    public final String toString() {
        return asMap().toString();
    }

    public abstract Map createMap();

    public abstract Set createKeySet();

    /**
     * Does nothing, so all views start null, as with the no-argument constructor.
     */
    public AbstractMultimap(int i) {}
}
