/*
 * Exposes the keys of a NavigableMap as a NavigableSet. Lookups such as ceiling and floor call the
 * map's matching key methods. Each range or descending view wraps the map's corresponding view in
 * a new instance with the same owner, so all views are backed by one underlying map. Polling
 * removes keys through an iterator rather than through the map.
 */
package unnamed;

import java.util.Iterator;
import java.util.NavigableMap;
import java.util.NavigableSet;
import java.util.SortedSet;

public final class NavigableMapKeySet extends SortedKeySet implements NavigableSet {

    public final MultimapOwner owner;

    public NavigableMapKeySet(MultimapOwner owner, NavigableMap navigableMap) {
        super(owner, navigableMap);
        this.owner = owner;
    }

    @Override
    public final NavigableMap getMap() {
        // The constructor only accepts a NavigableMap, so this cast on the superclass field holds.
        return (NavigableMap)this.map;
    }

    @Override
    public final Object ceiling(Object key) {
        return this.getMap().ceilingKey(key);
    }

    @Override
    public final Iterator descendingIterator() {
        return this.descendingSet().iterator();
    }

    @Override
    public final NavigableSet descendingSet() {
        NavigableMap descendingMap = this.getMap().descendingMap();
        // descendingMap is a view, so changes through this reversed set reach the original map.
        NavigableMapKeySet keySet = new NavigableMapKeySet(this.owner, descendingMap);
        return keySet;
    }

    @Override
    public final Object floor(Object key) {
        return this.getMap().floorKey(key);
    }

    @Override
    public final SortedSet headSet(Object toKey) {
        // The single-argument range forms follow the SortedSet contract: headSet excludes toKey,
        // subSet includes fromKey but excludes toKey, and tailSet includes fromKey.
        return this.headSet(toKey, false);
    }

    @Override
    public final NavigableSet headSet(Object toKey, boolean inclusive) {
        NavigableMap headMap = this.getMap().headMap(toKey, inclusive);
        NavigableMapKeySet keySet = new NavigableMapKeySet(this.owner, headMap);
        return keySet;
    }

    @Override
    public final Object higher(Object key) {
        return this.getMap().higherKey(key);
    }

    @Override
    public final Object lower(Object key) {
        return this.getMap().lowerKey(key);
    }

    @Override
    public final Object pollFirst() {
        Object first;
        // next followed by remove takes out the smallest key; an empty set returns null without
        // removing anything.
        KeyIterator iterator = (KeyIterator)this.iterator();
        if(!iterator.hasNext()) {
            first = null;
        }
        else {
            first = iterator.next();
            iterator.remove();
        }
        return first;
    }

    @Override
    public final Object pollLast() {
        Object last;
        // This iterator walks a descendingMap view, so removing the largest key through it also
        // removes that key from the backing map.
        Iterator iterator = this.descendingIterator();
        if(!iterator.hasNext()) {
            last = null;
        }
        else {
            last = iterator.next();
            iterator.remove();
        }
        return last;
    }

    @Override
    public final SortedSet subSet(Object fromKey, Object toKey) {
        return this.subSet(fromKey, true, toKey, false);
    }

    @Override
    public final NavigableSet subSet(Object fromKey, boolean fromInclusive, Object toKey, boolean toInclusive) {
        NavigableMap subMap = this.getMap().subMap(fromKey, fromInclusive, toKey, toInclusive);
        NavigableMapKeySet keySet = new NavigableMapKeySet(this.owner, subMap);
        return keySet;
    }

    @Override
    public final SortedSet tailSet(Object fromKey) {
        return this.tailSet(fromKey, true);
    }

    @Override
    public final NavigableSet tailSet(Object fromKey, boolean inclusive) {
        NavigableMap tailMap = this.getMap().tailMap(fromKey, inclusive);
        NavigableMapKeySet keySet = new NavigableMapKeySet(this.owner, tailMap);
        return keySet;
    }
}
