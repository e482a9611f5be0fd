/*
 * An IOException for a failed DRM license request; only the cause is stored, and the other
 * arguments are not kept.
 */
package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** A failed DRM license request. */
public final class FetchException extends IOException {
    public FetchException(RequestSpec requestSpec, Uri uriAfterRedirects, Map<String, List<String>> responseHeaders, long bytesLoaded, Throwable cause) {
        super(cause);
    }
}
