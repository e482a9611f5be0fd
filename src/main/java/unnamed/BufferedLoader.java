package unnamed;

/** Something that loads media ahead of playback, a little at a time. */
public interface BufferedLoader {

    boolean isLoading();

    long getBufferedPositionUs();

    long getNextLoadPositionUs();

    /** Returns whether loading went on. */
    boolean continueLoading(LoadRequestInfo loadingInfo);

    void reevaluateBuffer(long positionUs);
}
