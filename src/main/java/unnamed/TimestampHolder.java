package unnamed;

/** A time in milliseconds that a listener keeps between calls. */
public final class TimestampHolder {
    public long value;
}
