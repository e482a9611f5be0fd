package unnamed;

/** An MP4 input that is, or is not, fragmented against expectation (≈ media3 IncorrectFragmentationSniffFailure). */
public enum SeekResults implements SniffResult {
    FRAGMENTED,
    NOT_FRAGMENTED
}
