package unnamed;

import java.io.IOException;

/** Reads the tracks and samples of one container format from an input. */
public interface Extractor {

    /** Whether the input starts like this format; it only peeks, so the input can be handed to another. */
    boolean sniff(ExtractorInput input) throws IOException;

    /** Gives the extractor the output that its tracks, samples and seek map go to. */
    void init(ExtractorOutput output);

    /** Reads on from the input: 0 to go on, -1 at the end of the input, 1 after setting positionHolder for a seek. */
    int read(ExtractorInput input, PositionHolder positionHolder) throws IOException;

    /** Prepares to read from position, the first sample to output being at or after timeUs. */
    void seek(long position, long timeUs);

    void release();
}
