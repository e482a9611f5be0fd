/*
 * Iterates a multimap's keys through its map's entry iterator. Removal drops the whole entry and
 * lowers the owner's shared totalSize by the number of values under that key.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** Walks the keys of a MultimapOwner's map; remove takes out the last key with all its values. */
public final class KeyIterator implements Iterator {
    public final MultimapOwner owner;
    public final Iterator<Map.Entry> entryIterator;
    /**
     * The entry that next last returned, set to null by remove, so each remove needs a next before
     * it.
     */
    public Map.Entry entry;

    public KeyIterator(MultimapOwner owner, Iterator<Map.Entry> entryIterator) {
        this.owner = owner;
        this.entryIterator = entryIterator;
    }

    @Override
    public boolean hasNext() {
        return entryIterator.hasNext();
    }

    @Override
    public Object next() {
        entry = entryIterator.next();
        return entry.getKey();
    }

    @Override
    public void remove() {
        // The values are read before the entry leaves the map. A key with 3 values lowers
        // totalSize by 3, and then its collection is emptied.
        Collection values = (Collection) entry.getValue();
        entryIterator.remove();
        owner.totalSize -= values.size();
        values.clear();
        entry = null;
    }
}
