package unnamed;

/**
 * An MP4 file type atom naming no supported brand; compatibleBrands is null when none were read.
 */
public final class TrackResult implements SniffResult {
    public final int majorBrand;
    public final int[] compatibleBrands;

    public TrackResult(int majorBrand, int[] compatibleBrands) {
        this.majorBrand = majorBrand;
        this.compatibleBrands = compatibleBrands;
    }

    /** A result of the given kind with no brands: the release of an audio track is reported with kind 17. */
    public TrackResult(int kind) {
        this(kind, null);
    }
}
