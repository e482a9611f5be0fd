/*
 * Lists overscroll modes, each storing an integer code from 0 to 3 in declaration order.
 */
package unnamed;

public enum OverScrollMode {
    ALWAYS(0),
    IF_CONTENT_SCROLLS(1),
    NEVER(2),
    UNKNOWN(3);

    public static final LookupTable BY_CODE = new LookupTable(22);
    public final int code;

    private OverScrollMode(int value) {
        this.code = value;
    }
}
