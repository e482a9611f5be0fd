package unnamed;

import java.util.Iterator;
import java.util.Map;

/** The values of an iterator of map entries. */
public final class EntryValueIterator extends TransformingIterator<Map.Entry, Object> {
    public EntryValueIterator(Iterator<Map.Entry> entries) {
        super(entries);
    }

    @Override
    public Object transform(Map.Entry entry) {
        return entry.getValue();
    }
}
