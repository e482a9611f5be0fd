package unnamed;

/** A media source, which makes the periods that play it. */
public interface MediaSourceHandle {

    MediaPeriod createPeriod(PeriodId id, ApiMessageChannel allocator, long startPositionUs);

    /** Throws the error that keeps the source from being prepared, if any. */
    void checkSourceError();
}
