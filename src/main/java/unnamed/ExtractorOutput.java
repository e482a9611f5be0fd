package unnamed;

/** Takes an extractor's tracks and its seek map. */
public interface ExtractorOutput {

    /** The output of track id, of type 1 (audio) or 5 (metadata). */
    TrackOutput track(int id, int type);

    /** No further tracks follow. */
    void endTracks();

    void setSeekMap(SeekMap seekMap);
}
