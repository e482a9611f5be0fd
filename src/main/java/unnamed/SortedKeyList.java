package unnamed;

/** Values under int keys, sorted by key: the first size entries of keys and values are used. */
public final class SortedKeyList {
    public int size;
    public int[] keys;
    public Object[] values;
}
