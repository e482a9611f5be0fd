/*
 * Holds a session's media item queue as one mutable list, which is either replaced whole or added
 * to at an index.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The media items queued in a session. */
public final class ItemQueue {
    public final List items = new ArrayList();

    public void replaceItems(List newItems) {
        items.clear();
        items.addAll(newItems);
    }

    public void insertItems(int index, List newItems) {
        items.addAll(index, newItems);
    }
}
