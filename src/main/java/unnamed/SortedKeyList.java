package unnamed;

/** Values under int keys, sorted by key: the first size entries of keys and values are used. */
public final class SortedKeyList {
    public int size;
    public int[] keys;
    public Object[] values;

    public SortedKeyList(int[] keys, Object[] values, int size) {
        this.keys = keys;
        this.values = values;
        this.size = size;
    }
}
