/*
 * Presents a multimap's keys as a set backed by its map of key to value collection. size and
 * contains go straight to the map, and iteration goes through KeyIterator so it can remove keys.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Map;

/** The keys of a MultimapOwner; removing a key removes all its values. */
public class KeySet extends AbstractSet {
    public final MultimapOwner owner;
    public final Map map;

    public KeySet(MultimapOwner owner, Map map) {
        this.owner = owner;
        this.map = map;
    }

    @Override
    public KeyIterator iterator() {
        return new KeyIterator(owner, map.entrySet().iterator());
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean contains(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean remove(Object key) {
        // An absent key returns null here, and nothing changes. Otherwise a key holding 2 values
        // lowers the owner's totalSize by 2.
        Collection values = (Collection) map.remove(key);
        if (values == null) {
            return false;
        }
        owner.totalSize -= values.size();
        values.clear();
        return true;
    }
}
