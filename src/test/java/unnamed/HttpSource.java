/*
 * Opens an HTTP connection for a RequestSpec, sends its headers and optional body, and rejects any
 * status outside 200 to 299. It then hands out the response body through read until close. open
 * sets the connection and stream fields that read, getUri and responseHeaders use, so it must run
 * first. close clears both fields, after which getUri gives null and responseHeaders an empty map.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** An UpstreamSource over HTTP; method 2 is POST, any other GET. */
public final class HttpSource implements UpstreamSource {
    private HttpURLConnection connection;
    private InputStream stream;

    /** A response code outside 2xx throws InvalidResponseCodeException. */
    @Override
    public long open(RequestSpec spec) throws IOException {
        connection = (HttpURLConnection) new URL(spec.uri.toString()).openConnection();
        // Only method code 2 selects POST; any other code, such as 1, sends a GET.
        connection.setRequestMethod(spec.method == 2 ? "POST" : "GET");
        if (spec.headers != null) {
            for (Map.Entry<String, String> header : spec.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (spec.body != null) {
            // Output must be enabled before getOutputStream, and the body stream is closed before
            // the response code is read.
            connection.setDoOutput(true);
            try (OutputStream output = connection.getOutputStream()) {
                output.write(spec.body);
            }
        }
        int responseCode = connection.getResponseCode();
        if (responseCode < 200 || responseCode > 299) {
            // Headers are taken before close, since close disconnects and nulls the connection.
            Map<String, List<String>> headers = connection.getHeaderFields();
            close();
            throw new InvalidResponseCodeException(responseCode, headers);
        }
        stream = connection.getInputStream();
        // HttpURLConnection gives -1 here when the length is unknown.
        return connection.getContentLength();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        // A zero-length read returns 0 without touching the stream.
        return length == 0 ? 0 : stream.read(buffer, offset, length);
    }

    @Override
    public Uri getUri() {
        return connection == null ? null : Uri.parse(connection.getURL().toString());
    }

    @Override
    public Map<String, List<String>> responseHeaders() {
        return connection == null ? Collections.emptyMap() : connection.getHeaderFields();
    }

    @Override
    public void close() throws IOException {
        try {
            if (stream != null) {
                stream.close();
            }
        } finally {
            // Done in finally so the connection is still disconnected and dropped when closing the
            // stream throws.
            stream = null;
            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }
    }
}
