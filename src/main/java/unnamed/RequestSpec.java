/*
 * Holds one upstream request in final fields, and toBuilder turns it back into a mutable Builder
 * so a caller can change some fields, such as position or headers, for a derived request.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

/** One request to an upstream source. Method 2 is POST; flag 1 allows gzip. */
public final class RequestSpec {
    public final Uri uri;
    public final int method;
    public final byte[] body;
    public final Map<String, String> headers;
    public final long position;
    public final long length;
    public final String key;
    public final int flags;

    public RequestSpec(Uri uri, int method, byte[] body, Map<String, String> headers, long position, long length, String key, int flags) {
        this.uri = uri;
        this.method = method;
        this.body = body;
        this.headers = headers;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }

    /**
     * Copies each field one for one, so body and headers are the same array and map objects;
     * changing their contents through the builder also changes this spec.
     */
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.uri = uri;
        builder.method = method;
        builder.body = body;
        builder.headers = headers;
        builder.position = position;
        builder.length = length;
        builder.key = key;
        builder.flags = flags;
        return builder;
    }

    /** The fields of a RequestSpec, open to change for a derived request. */
    public static final class Builder {
        public Uri uri;
        public int method;
        public byte[] body;
        public Map<String, String> headers;
        public long position;
        public long length;
        public String key;
        public int flags;
    }
}
