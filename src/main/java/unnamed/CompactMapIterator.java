/*
 * Reads the map's key and value arrays by position; index is the next slot to return, and
 * canRemove allows one removal after each call to next.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks the arrays of a CompactMap: kind 1 gives its entries, 2 its values. remove takes out the last one. */
public final class CompactMapIterator implements Iterator {
    public final CompactMap map;
    public final int kind;
    public int index;
    public boolean canRemove;

    public CompactMapIterator(CompactMap map, int kind) {
        this.map = map;
        this.kind = kind;
    }

    @Override
    public boolean hasNext() {
        return index < map.size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        canRemove = true;
        int i = index++;
        return kind == 1 ? new WrappedEntry(map.keys[i], map.values[i]) : map.values[i];
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException();
        }
        canRemove = false;
        // Stepping index back makes the next call return the entry that removeAt shifted into the
        // freed slot; e.g. after slot 2 is returned, index 3 becomes 2.
        map.removeAt(--index);
    }
}
