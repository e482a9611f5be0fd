package unnamed;

/** The companion of an enum or table; the kind says which one it belongs to. */
public final class LookupTable {
    public LookupTable(int kind) {
    }
}
