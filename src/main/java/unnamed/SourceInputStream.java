package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the response to one request as a stream. The source is opened on the first read and
 * closed with the stream.
 */
public final class SourceInputStream extends InputStream {
    private final UpstreamSource source;
    private final RequestSpec spec;
    private final byte[] singleByte = new byte[1];
    private boolean opened;
    private boolean closed;

    public SourceInputStream(UpstreamSource source, RequestSpec spec) {
        this.source = source;
        this.spec = spec;
    }

    @Override
    public int read() throws IOException {
        return read(singleByte, 0, 1) == -1 ? -1 : singleByte[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (!opened) {
            source.open(spec);
            opened = true;
        }
        return source.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        if (!closed) {
            source.close();
            closed = true;
        }
    }
}
