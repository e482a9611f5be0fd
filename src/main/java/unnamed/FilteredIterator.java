/*
 * Filters another iterator lazily, either by a predicate or by membership in a second collection.
 * It looks ahead one element so that hasNext can answer before next takes it.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteredIterator extends AbstractIterator {
    public Iterator source;
    public int state = 2;
    // 0: keep elements accepted by an ElementFilter, otherwise keep elements contained in the other set
    public int mode;
    public Object filter;
    public Object nextItem;

    /**
     * Walks the view's values and keeps those that its other collection contains, which yields the
     * elements the two have in common.
     */
    public FilteredIterator(IntersectionView set) {
        this();
        this.mode = 1;
        this.filter = set;
        this.source = set.values.iterator();
    }

    public FilteredIterator(Iterator unfilteredIterator, ElementFilter retainIfTrue) {
        this();
        this.mode = 0;
        this.source = unfilteredIterator;
        this.filter = retainIfTrue;
    }

    public FilteredIterator() {}

    /**
     * State values set here: 1 once an element waits in nextItem, 2 after next takes it, 3 once
     * the source runs out, and 4 while the search loop runs. checkState refuses 4 as a starting
     * state.
     */
    public final boolean hasNext() {
        Assertions.checkState(this.state != 4);
        int i = ErrorReporter.ordinal(this.state);
        if (i != 0) {
            if (i != 2) {
                this.state = 4;
                Object found = null;
                boolean exhausted = true;
                while (this.source.hasNext()) {
                    Object next = this.source.next();
                    boolean keep = this.mode == 0
                            ? ((ElementFilter) this.filter).apply(next)
                            : ((IntersectionView) this.filter).other.contains(next);
                    // Stops at the first kept element, so the source advances only as far as
                    // needed.
                    if (keep) {
                        found = next;
                        exhausted = false;
                        break;
                    }
                }
                // The loop ends either on a kept element or with the source drained; only the
                // drained case sets state 3, and nextItem is then null.
                if (exhausted) {
                    this.state = 3;
                }
                this.nextItem = found;
                if (this.state != 3) {
                    this.state = 1;
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final Object next() {
        if (hasNext()) {
            // Resetting to 2 makes the next hasNext search again, and clearing nextItem drops the
            // reference to the returned element.
            this.state = 2;
            Object itemToReturn = this.nextItem;
            this.nextItem = null;
            return itemToReturn;
        }
        throw new NoSuchElementException();
    }
}
