package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * The live list of one key's values in a MultimapOwner. Changes write through to the owner's map
 * and total size: a list that empties leaves the map, and one that fills again goes back in.
 */
public class WrappedCollection extends AbstractList {
    public final MultimapOwner owner;
    public final Object key;
    public List delegate;
    /** The view whose list holds this one's, which keeps the map in step; null for a key's whole list. */
    public final WrappedCollection ancestor;

    public WrappedCollection(MultimapOwner owner, Object key, List delegate, WrappedCollection ancestor) {
        this.owner = owner;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
    }

    /** Takes up the owner's current list for the key once this one was emptied and replaced. */
    void refresh() {
        if (ancestor == null && delegate.isEmpty()) {
            List current = (List) owner.map.get(key);
            if (current != null) {
                delegate = current;
            }
        }
    }

    void addToMap() {
        if (ancestor != null) {
            ancestor.addToMap();
        } else {
            owner.map.put(key, delegate);
        }
    }

    void removeIfEmpty() {
        if (ancestor != null) {
            ancestor.removeIfEmpty();
        } else if (delegate.isEmpty()) {
            owner.map.remove(key);
        }
    }

    @Override
    public Object get(int index) {
        refresh();
        return delegate.get(index);
    }

    @Override
    public int size() {
        refresh();
        return delegate.size();
    }

    @Override
    public Object set(int index, Object element) {
        refresh();
        return delegate.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        refresh();
        boolean wasEmpty = delegate.isEmpty();
        delegate.add(index, element);
        owner.totalSize++;
        if (wasEmpty) {
            addToMap();
        }
    }

    @Override
    public Object remove(int index) {
        refresh();
        Object removed = delegate.remove(index);
        owner.totalSize--;
        removeIfEmpty();
        return removed;
    }
}
