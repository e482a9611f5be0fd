package unnamed;

/** A number that a listener keeps between calls. */
public final class DoubleHolder {
    public double value;

    public DoubleHolder(double value) {
        this.value = value;
    }
}
