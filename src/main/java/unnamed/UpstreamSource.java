package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** A source that a request is opened on and read from, e.g. over HTTP. */
public interface UpstreamSource {

    /** Opens the request; returns the number of bytes that can be read, or -1 if unknown. */
    long open(RequestSpec spec) throws IOException;

    /** Reads up to length bytes into buffer at offset; returns the count, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /** The URI of the open request after any redirects, or null when none is open. */
    Uri getUri();

    /** The headers of the last response; empty when there are none. */
    Map<String, List<String>> responseHeaders();

    void close() throws IOException;
}
