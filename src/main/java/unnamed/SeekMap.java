package unnamed;

/** Where in its input an extractor's stream can be entered for a time. */
public interface SeekMap {

    boolean isSeekable();

    /** The points at or before and after timeUs; both are the same point when one fits. */
    SeekPoints getSeekPoints(long timeUs);

    /** -9223372036854775807 when unknown. */
    long getDurationUs();
}
