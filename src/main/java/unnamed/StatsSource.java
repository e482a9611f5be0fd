package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Passes requests to an upstream source and records the bytes read, the last opened URI and its
 * response headers.
 */
public final class StatsSource implements UpstreamSource {
    public final UpstreamSource upstream;
    public long bytesRead;
    public Uri lastOpenedUri = Uri.EMPTY;
    public Map<String, List<String>> lastResponseHeaders = Collections.emptyMap();

    public StatsSource(UpstreamSource upstream) {
        this.upstream = upstream;
    }

    /** Even when opening fails, the URI and headers of the attempt are recorded. */
    @Override
    public long open(RequestSpec spec) throws IOException {
        lastOpenedUri = spec.uri;
        lastResponseHeaders = Collections.emptyMap();
        try {
            return upstream.open(spec);
        } finally {
            Uri uri = upstream.getUri();
            if (uri != null) {
                lastOpenedUri = uri;
            }
            lastResponseHeaders = upstream.responseHeaders();
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int count = upstream.read(buffer, offset, length);
        if (count != -1) {
            bytesRead += count;
        }
        return count;
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public Map<String, List<String>> responseHeaders() {
        return upstream.responseHeaders();
    }

    @Override
    public void close() throws IOException {
        upstream.close();
    }
}
