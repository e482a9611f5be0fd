package unnamed;

/**
 * The outcome of one step of a timestamp search: type 0 found the target at position, -1 the
 * position is past it (timeUs is the time seen there), -2 before it, -3 no timestamp at all.
 */
public final class SeekResult {
    /** No timestamp in the searched range. */
    public static final SeekResult START = new SeekResult(-3, -9223372036854775807L, -1);

    public final int type;
    public final long timeUs;
    public final long position;

    public SeekResult(int type, long timeUs, long position) {
        this.type = type;
        this.timeUs = timeUs;
        this.position = position;
    }
}
