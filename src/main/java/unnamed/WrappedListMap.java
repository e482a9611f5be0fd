/*
 * Map view over a multimap's key-to-list map that hands out each list wrapped in a collection tied
 * to the owner and the key. Lookups, size, equality, hashing and text delegate to the wrapped map.
 * remove also subtracts the removed list's size from the owner's totalSize. The entry-set and
 * values views are created on first use and cached, while keySet asks the owner for a new set on
 * every call.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.Set;

public class WrappedListMap extends AbstractMap {

    public final MultimapOwner owner;
    public final transient Map wrappedMap;
    public transient EntrySetView entrySetView;
    public transient CollectionView valuesView;

    public WrappedListMap(MultimapOwner owner, Map wrappedMap) {
        this.owner = owner;
        this.wrappedMap = wrappedMap;
    }

    /**
     * RandomAccess lists get a RandomAccessSubList wrapper, so the wrapper keeps that marker;
     * other lists get a plain WrappedCollection.
     */
    public final WrappedEntry wrapEntry(Map.Entry entry) {
        WrappedCollection collection;
        Object key = entry.getKey();
        List originalList = (List) entry.getValue();
        if (originalList instanceof RandomAccess) {
            collection = new RandomAccessSubList(this.owner, key, originalList, null);
        } else {
            collection = new WrappedCollection(this.owner, key, originalList, null);
        }
        return new WrappedEntry(key, collection);
    }

    @Override
    public final void clear() {
        // When this view covers the owner's whole map, the owner clears itself in one step;
        // otherwise entries are removed one by one through the iterator.
        if (this.wrappedMap == this.owner.map) {
            this.owner.clear();
        } else {
            WrappedIterator wrappedIterator = new WrappedIterator(this);
            while (wrappedIterator.hasNext()) {
                wrappedIterator.next();
                wrappedIterator.remove();
            }
        }
    }

    @Override
    public final boolean containsKey(Object key) {
        // Keys that the backing map rejects with ClassCastException or NullPointerException are
        // reported as absent instead of thrown.
        try {
            return this.wrappedMap.containsKey(key);
        } catch (ClassCastException | NullPointerException unused) {
            return false;
        }
    }

    @Override
    public final Set entrySet() {
        // Built on the first call and reused on later ones.
        EntrySetView entrySetView = this.entrySetView;
        if (entrySetView == null) {
            EntrySetView entrySetView2 = new EntrySetView(this, 0);
            this.entrySetView = entrySetView2;
            return entrySetView2;
        }
        return entrySetView;
    }

    @Override
    public final boolean equals(Object object) {
        return this == object || this.wrappedMap.equals(object);
    }

    @Override
    public final Object get(Object object) {
        Object value = null;
        try {
            value = this.wrappedMap.get(object);
        } catch (ClassCastException | NullPointerException unused) {
            // keys the backing map rejects count as absent
        }
        // The wrapper is keyed by the requested object, and a missing key yields null rather than
        // an empty collection.
        Collection collection = (Collection) value;
        if (collection != null) {
            List originalList = (List) collection;
            if (originalList instanceof RandomAccess) {
                return new RandomAccessSubList(this.owner, object, originalList, null);
            }
            return new WrappedCollection(this.owner, object, originalList, null);
        }
        return null;
    }

    @Override
    public final int hashCode() {
        return this.wrappedMap.hashCode();
    }

    @Override
    public Set keySet() {
        return this.owner.createKeySet();
    }

    @Override
    public final Object remove(Object object) {
        // The removed values are copied into a fresh owner collection before the original list is
        // cleared, so the caller keeps them. Removing a key with 3 values lowers totalSize by 3.
        Collection collection = (Collection) this.wrappedMap.remove(object);
        if (collection == null) {
            return null;
        }
        Collection copy = this.owner.createCollection(object);
        copy.addAll(collection);
        int size = collection.size();
        this.owner.totalSize -= size;
        collection.clear();
        return copy;
    }

    @Override
    public final int size() {
        return this.wrappedMap.size();
    }

    @Override
    public final String toString() {
        return this.wrappedMap.toString();
    }

    @Override
    public final Collection values() {
        CollectionView collectionView = this.valuesView;
        if (collectionView == null) {
            CollectionView collectionView2 = new CollectionView(this);
            this.valuesView = collectionView2;
            return collectionView2;
        }
        return collectionView;
    }
}
