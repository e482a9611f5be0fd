package unnamed;

import java.io.IOException;

/** Media input that an extractor can peek ahead in without consuming it. */
public interface ExtractorInput {

    /** The length of the input in bytes, or -1 when unknown. */
    long getLength();

    /** The position in the input that the next read starts from. */
    long getPosition();

    /** The position in the input that the next peek reads from. */
    long getPeekPosition();

    /**
     * Peeks length bytes into target at offset. Returns false, having peeked nothing, when the
     * input has already ended and allowEndOfInput is set.
     */
    boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput);

    /** Peeks exactly length bytes into target at offset; the input must still hold them. */
    void peekBytes(byte[] target, int offset, int length);

    void advancePeekPosition(int length);

    /** Moves the peek position back to the read position. */
    void resetPeekPosition();

    /** Reads up to length bytes into target at offset; returns the count, or -1 at the end of the input. */
    int read(byte[] target, int offset, int length) throws IOException;
}
