/*
 * A collection view over one of four backing containers, chosen by the integer kind. Kind 0 shows
 * a multimap as its key/value entries. Kind 1 shows an ArrayBackedMap as its values. Kind 2
 * iterates a CompactMap, or its delegate map's values. Kind 3 shows an AbstractMap as its values.
 * Each method casts instance for its kind and forwards to it, so clear and removals act on the
 * backing container. Branches a method doesn't handle fall back to AbstractCollection, which works
 * through iterator() and size().
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CollectionView<E> extends AbstractCollection<E> {
    /**
     * Picks the backing type: 0 multimap, 1 ArrayBackedMap, 2 CompactMap, 3 AbstractMap. Any other
     * value takes the AbstractMap branch in clear, iterator and size, so instance must match it or
     * a ClassCastException is thrown.
     */
    public final int kind;
    /**
     * The backing container. Its runtime type must agree with kind, since every branch casts it
     * without checking.
     */
    public final Object instance;

    public CollectionView(int kind, Object instance) {
        super();
        this.kind = kind;
        this.instance = instance;
    }

    @Override
    public final void clear() {
        switch (this.kind) {
            case 0:
                ((AbstractMultimap) this.instance).clear();
                return;
            case 1:
                ((ArrayBackedMap) this.instance).clearAll();
                return;
            case 2:
                ((CompactMap) this.instance).clear();
                return;
            default:
                ((AbstractMap) this.instance).clear();
                return;
        }
    }

    @Override
    public boolean contains(Object o) {
        switch (this.kind) {
            case 0: {
                boolean found = false;
                // An entry counts only if the multimap's collection for its key holds the value.
                // With {a=[1,2]}, (a,2) gives true and (a,3) gives false. (b,1) gives false
                // because get returns null for b. Anything that is not a Map.Entry gives false.
                if (o instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) o;
                    AbstractMultimap multimap = (AbstractMultimap) this.instance;
                    Object key = entry.getKey();
                    Object value = entry.getValue();
                    Collection values = (Collection) multimap.asMap().get(key);
                    if (values != null && values.contains(value)) {
                        found = true;
                    }
                }
                return found;
            }
            case 1:
                return ((ArrayBackedMap) this.instance).containsValue(o);
            case 3:
                return ((AbstractMap) this.instance).containsValue(o);
            // Kind 2 and unknown kinds use AbstractCollection.contains, which scans linearly
            // through iterator().
            default:
                return super.contains(o);
        }
    }

    @Override
    public boolean isEmpty() {
        switch (this.kind) {
            // Only kind 3 asks the map directly. The other kinds reach size() through
            // AbstractCollection.isEmpty.
            case 3:
                return ((AbstractMap) this.instance).isEmpty();
            default:
                return super.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return ((AbstractMultimap) this.instance).entryIterator();
            case 1:
                return new ArrayMapIterator(((ArrayBackedMap) this.instance), 0);
            case 2:
                CompactMap compactMap = (CompactMap) this.instance;
                // When delegateOrNull returns a map, iteration runs over that map's values.
                // Otherwise a CompactMapIterator walks the compact map itself.
                Map delegate = compactMap.delegateOrNull();
                if (delegate != null) {
                    return delegate.values().iterator();
                }
                return new CompactMapIterator(compactMap, 2);
            default:
                // Values are read from the entry-set iterator. Removal through this iterator
                // therefore depends on EntryValueIterator and the map's entry set.
                return new EntryValueIterator(((AbstractMap) this.instance).entrySet().iterator());
        }
    }

    @Override
    public boolean remove(Object o) {
        boolean removed;
        switch (this.kind) {
            case 0:
                removed = false;
                // Removes exactly one key/value pairing from the multimap. Anything that is not a
                // Map.Entry returns false without touching it.
                if ((o instanceof Map.Entry)) {
                    Object key = ((Map.Entry) o).getKey();
                    removed = ((AbstractMultimap) this.instance).remove(key, ((Map.Entry) o).getValue());
                    return removed;
                }
                return false;
            case 3:
                AbstractMap abstractMap = (AbstractMap) this.instance;
                removed = false;
                // First tries AbstractCollection.remove, which removes through the iterator. If
                // that throws UnsupportedOperationException, it scans the entries and removes only
                // the first key whose value equals o, with nulls compared as equal. With
                // {a=1,b=1}, remove(1) drops just the first of a or b met in entry order.
                try {
                    return super.remove(o);
                } catch (UnsupportedOperationException unused) {
                    Iterator it = abstractMap.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();
                        if (MiscUtil.equalsNullable(o, entry.getValue())) {
                            abstractMap.remove(entry.getKey());
                            return true;
                        }
                    }
                    return false;
                }
            default:
                return super.remove(o);
        }
    }

    @Override
    public boolean removeAll(Collection collection) {
        switch (this.kind) {
            case 3:
                AbstractMap abstractMap = (AbstractMap) this.instance;
                try {
                    // Throws NullPointerException for a null argument before anything is removed.
                    collection.getClass();
                    return super.removeAll(collection);
                } catch (UnsupportedOperationException unused) {
                    // The fallback collects the keys of every entry whose value is in the
                    // argument, then removes them through keySet. So all matching mappings go, not
                    // just one. With {a=1,b=2,c=1}, removeAll([1]) leaves {b=2} and returns true.
                    HashSet hashSet = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>) abstractMap.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    return abstractMap.keySet().removeAll(hashSet);
                }
            default:
                return super.removeAll(collection);
        }
    }

    @Override
    public boolean retainAll(Collection collection) {
        switch (this.kind) {
            case 3:
                AbstractMap abstractMap = (AbstractMap) this.instance;
                try {
                    collection.getClass();
                    return super.retainAll(collection);
                } catch (UnsupportedOperationException unused) {
                    // The fallback keeps only the keys whose values are in the argument. With
                    // {a=1,b=2}, retainAll([2]) leaves {b=2}.
                    HashSet hashSet = new HashSet();
                    for (Map.Entry entry : (Set<Map.Entry>) abstractMap.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    return abstractMap.keySet().retainAll(hashSet);
                }
            default:
                return super.retainAll(collection);
        }
    }

    @Override
    public final int size() {
        switch (this.kind) {
            case 0:
                return ((AbstractMultimap) this.instance).size();
            case 1:
                // Kind 1 reads the map's count field directly rather than calling a size method.
                return ((ArrayBackedMap) this.instance).count;
            case 2:
                return ((CompactMap) this.instance).size();
            default:
                return ((AbstractMap) this.instance).size();
        }
    }

    /**
     * Fixes kind at 3, so the plain AbstractMap branches handle every call.
     */
    public CollectionView(AbstractMap abstractMap) {
        super();
        this.kind = 3;
        this.instance = abstractMap;
    }
}
