package unnamed;

/** Holds one value that may be replaced. */
public final class ValueHolder {
    public Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
