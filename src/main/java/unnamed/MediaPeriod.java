package unnamed;

/** One period of a media source, prepared, given tracks and read from by the player. */
public interface MediaPeriod extends BufferedLoader {

    /** Prepares the period, then tells callback.onPrepared. */
    void prepare(PeriodCallback callback, long positionUs);

    void maybeThrowPrepareError();

    TrackGroupSet getTrackGroups();

    /** Returns the position that the selection starts at. */
    long selectTracks(TrackChoice[] selections, boolean[] mayRetainStreamFlags, StreamSource[] streams, boolean[] streamResetFlags, long positionUs);

    void markStarted();

    void discardBuffer(long positionUs);

    /** The position of a discontinuity to report, or -9223372036854775807. */
    long readDiscontinuity();

    long seekToUs(long positionUs);

    long getAdjustedSeekPositionUs(long positionUs, SeekSettings seekSettings);
}
