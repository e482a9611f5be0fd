/*
 * Iterates the wrapped map's entries through their entry-set iterator. It remembers each entry's
 * value collection, so that remove can drop the entry, subtract the values from the owner's total
 * and empty the collection.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/** Walks a WrappedListMap's entries; remove takes out the last key with all its values. */
public final class WrappedIterator implements Iterator {
    public final WrappedListMap map;
    public final Iterator<Map.Entry> delegate;
    public Collection current;

    public WrappedIterator(WrappedListMap map) {
        this.map = map;
        this.delegate = map.wrappedMap.entrySet().iterator();
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        Map.Entry entry = delegate.next();
        current = (Collection) entry.getValue();
        return map.wrapEntry(entry);
    }

    @Override
    public void remove() {
        delegate.remove();
        // The size is read before clear(), which would make it zero and leave totalSize too high.
        map.owner.totalSize -= current.size();
        current.clear();
        current = null;
    }
}
