package unnamed;

/** Receives the samples of one track from an extractor. */
public interface TrackOutput {

    /** The format of the samples that follow. */
    void format(Format format);

    /** Takes the next length bytes of sample data from data, moving its position past them. */
    void sampleData(int length, BitReader data);

    /** Closes a sample made of the last size bytes passed, offset bytes before the newest. */
    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
