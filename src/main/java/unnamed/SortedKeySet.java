package unnamed;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.SortedSet;

/** The keys of a MultimapOwner over a sorted map, in the map's order. */
public abstract class SortedKeySet extends KeySet implements SortedSet {
    public SortedKeySet(MultimapOwner owner, SortedMap map) {
        super(owner, map);
    }

    public SortedMap getMap() {
        return (SortedMap) map;
    }

    @Override
    public Comparator comparator() {
        return getMap().comparator();
    }

    @Override
    public Object first() {
        return getMap().firstKey();
    }

    @Override
    public Object last() {
        return getMap().lastKey();
    }
}
