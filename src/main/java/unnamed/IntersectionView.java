package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Set;

/** The live intersection of two sets: the elements of values that other contains too, in values' order. */
public final class IntersectionView extends AbstractSet {
    public final Set values;
    public final Set other;

    public IntersectionView(Set values, Set other) {
        this.values = values;
        this.other = other;
    }

    @Override
    public Iterator iterator() {
        return new FilteredIterator(this);
    }

    @Override
    public int size() {
        int size = 0;
        for (Iterator it = iterator(); it.hasNext(); it.next()) {
            size++;
        }
        return size;
    }
}
