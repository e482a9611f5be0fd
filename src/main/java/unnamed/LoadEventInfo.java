package unnamed;

import android.net.Uri;

import java.util.List;
import java.util.Map;

/** What is known of one finished load. */
public final class LoadEventInfo {
    public final long loadTaskId;
    public final RequestSpec requestSpec;
    public final Uri uri;
    public final Map<String, List<String>> responseHeaders;
    public final long elapsedRealtimeMs;
    public final long bytesLoaded;
    public final long loadDuration;

    public LoadEventInfo(LoadEventInfoBuilder builder) {
        this.loadTaskId = builder.loadTaskId;
        this.requestSpec = builder.requestSpec;
        this.uri = builder.uri;
        this.responseHeaders = builder.responseHeaders;
        this.elapsedRealtimeMs = builder.elapsedRealtimeMs;
        this.bytesLoaded = builder.bytesLoaded;
        this.loadDuration = builder.loadDuration;
    }
}
