package unnamed;

/** Finds where in an input a target time lies, for a binary search seek. */
public interface PositionFinder {

    SeekResult findSeekPoint(ExtractorInput input, long targetTimeUs);

    /** Drops the data kept from the last search. */
    void flushBuffer();
}
