package unnamed;

/** An MP4 input that is, or is not, fragmented against expectation. */
public enum SeekResults implements SniffResult {
    FRAGMENTED,
    NOT_FRAGMENTED
}
