package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;

/** The entry set of a WrappedListMap (kind 0, the only one): each key with its live value list. */
public final class EntrySetView extends AbstractSet {
    public final WrappedListMap map;

    public EntrySetView(WrappedListMap map, int kind) {
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        return new WrappedIterator(map);
    }

    @Override
    public int size() {
        return map.wrappedMap.size();
    }
}
