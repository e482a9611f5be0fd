package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Arrays;

/**
 * An ExtractorInput over a stream. Peeked bytes are kept until they are read; reading moves the
 * peek position back to the read position.
 */
public final class DefaultExtractorInput implements ExtractorInput {
    private final InputStream stream;
    private final long length;
    private long position;
    private byte[] peekBuffer = new byte[8192];
    private int peekBufferLength;
    /** The peek position, counted from the read position. */
    public int peekPosition;

    /** length is the input's length in bytes, or -1 when unknown. */
    public DefaultExtractorInput(InputStream stream, long length) {
        this.stream = stream;
        this.length = length;
    }

    /** Reads up to length bytes, those already peeked first; -1 at the end of the input. */
    public int read(byte[] target, int offset, int length) throws IOException {
        int count;
        if (peekBufferLength > 0) {
            count = Math.min(length, peekBufferLength);
            System.arraycopy(peekBuffer, 0, target, offset, count);
            peekBufferLength -= count;
            System.arraycopy(peekBuffer, count, peekBuffer, 0, peekBufferLength);
        } else {
            count = stream.read(target, offset, length);
            if (count == -1) {
                return -1;
            }
        }
        position += count;
        peekPosition = 0;
        return count;
    }

    /**
     * Returns false, having moved nothing, when allowEndOfInput is set and the input ends at the
     * peek position; an input that ends sooner than length throws EOFException.
     */
    public boolean advancePeekPosition(int length, boolean allowEndOfInput) {
        int end = peekPosition + length;
        if (end > peekBuffer.length) {
            peekBuffer = Arrays.copyOf(peekBuffer, Math.max(end, peekBuffer.length * 2));
        }
        try {
            while (peekBufferLength < end) {
                int count = stream.read(peekBuffer, peekBufferLength, end - peekBufferLength);
                if (count == -1) {
                    if (allowEndOfInput && peekBufferLength <= peekPosition) {
                        return false;
                    }
                    throw new EOFException();
                }
                peekBufferLength += count;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        peekPosition = end;
        return true;
    }

    @Override
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
        if (!advancePeekPosition(length, allowEndOfInput)) {
            return false;
        }
        System.arraycopy(peekBuffer, peekPosition - length, target, offset, length);
        return true;
    }

    @Override
    public void peekBytes(byte[] target, int offset, int length) {
        peekFully(target, offset, length, false);
    }

    @Override
    public void advancePeekPosition(int length) {
        advancePeekPosition(length, false);
    }

    @Override
    public void resetPeekPosition() {
        peekPosition = 0;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getPeekPosition() {
        return position + peekPosition;
    }
}
