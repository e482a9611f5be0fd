package unnamed;

/** Where an extractor asks its caller to continue reading from. */
public final class PositionHolder {
    /** The first sample of the FLAC frame whose header was checked last. */
    public long sampleNumber;
}
