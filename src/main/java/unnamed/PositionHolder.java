package unnamed;

/** Where an extractor asks its caller to continue reading from (≈ media3 PositionHolder). */
public final class PositionHolder {
    /** The first sample of the FLAC frame whose header was checked last. */
    public long sampleNumber;
}
