package unnamed;

/**
 * An enum of the web view messages, each constant with the int code that the codec carries. Its
 * constants are defined on the Dart side, which this part of the app does not hold.
 */
public enum Priority {
    ;

    public static final LookupTable BY_CODE = new LookupTable(22);
    public final int code;

    private Priority(int value) {
        this.code = value;
    }
}
