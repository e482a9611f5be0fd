package unnamed;

/** An MP4 atom whose size is smaller than its header. */
public final class SkipAtomResult implements SniffResult {
    public final long atomSize;
    public final int atomType;
    public final int minimumHeaderSize;

    public SkipAtomResult(long atomSize, int atomType, int minimumHeaderSize) {
        this.atomSize = atomSize;
        this.atomType = atomType;
        this.minimumHeaderSize = minimumHeaderSize;
    }
}
