package unnamed;

import java.util.Iterator;

/** Base of the iterators that cannot remove: remove throws UnsupportedOperationException. */
public abstract class AbstractIterator implements Iterator {
}
