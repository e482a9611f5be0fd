package unnamed;

import java.util.Iterator;

/** The elements of an iterator, to be iterated once. */
public final class KeyIterable<T> implements Iterable<T> {
    private final Iterator<T> iterator;

    public KeyIterable(Iterator<T> iterator) {
        this.iterator = iterator;
    }

    @Override
    public Iterator<T> iterator() {
        return iterator;
    }
}
