package unnamed;

/** The companion of an enum or table; the kind says which one it belongs to. */
public final class LookupTable {
    public final int kind;

    public LookupTable(int kind) {
        this.kind = kind;
    }
}
