package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Walks the values of an ArrayBackedMap (kind 0, the only one); remove takes out the entry last returned. */
public final class ArrayMapIterator implements Iterator {
    public final ArrayBackedMap map;
    public int index;
    public boolean canRemove;

    public ArrayMapIterator(ArrayBackedMap map, int kind) {
        this.map = map;
    }

    @Override
    public boolean hasNext() {
        return index < map.count;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        canRemove = true;
        return map.array[2 * index++ + 1];
    }

    @Override
    public void remove() {
        if (!canRemove) {
            throw new IllegalStateException();
        }
        canRemove = false;
        map.removeAt(--index);
    }
}
