/*
 * Stand-in for media3's DefaultHttpDataSource.Factory: it opens an HTTP connection with the
 * factory's timeouts, request headers and user agent, and gives media3's error codes. Redirects
 * are followed within a protocol only.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

public final class HttpFactory {
    public final RequestProperties requestProperties = new RequestProperties();
    public boolean allowCrossProtocolRedirects;
    public int connectTimeoutMs = 8000;
    public int readTimeoutMs = 8000;
    /** Null: the platform's own. */
    public String userAgent;

    /** The argument is the value that the compiled callers pass (0); nothing depends on it. */
    public HttpFactory(int defaults) {
    }

    /** A connection that fails gives 2001 (2002 when it times out); a response outside 2xx gives 2004. */
    public InputStream open(Uri uri) throws PlaybackException {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setConnectTimeout(connectTimeoutMs);
            connection.setReadTimeout(readTimeoutMs);
            for (Object header : requestProperties.getSnapshot().entrySet()) {
                connection.setRequestProperty((String) ((Map.Entry) header).getKey(), (String) ((Map.Entry) header).getValue());
            }
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            int responseCode = connection.getResponseCode();
            if (responseCode < 200 || responseCode > 299) {
                connection.disconnect();
                throw new PlaybackException("Source error", new IOException("Response code: " + responseCode), 2004);
            }
            return connection.getInputStream();
        } catch (SocketTimeoutException e) {
            throw new PlaybackException("Source error", e, 2002);
        } catch (IOException e) {
            throw new PlaybackException("Source error", e, 2001);
        }
    }
}
