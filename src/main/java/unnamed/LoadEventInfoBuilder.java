package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The fields of a LoadEventInfo; uri, responseHeaders and bytesLoaded are set once the load is done. */
public final class LoadEventInfoBuilder {
    public final long loadTaskId;
    public final long elapsedRealtimeMs;
    public Uri uri;
    public Map<String, List<String>> responseHeaders = Collections.emptyMap();
    public long bytesLoaded;
    public long loadDuration;

    public LoadEventInfoBuilder(long loadTaskId, RequestSpec requestSpec, long elapsedRealtimeMs) {
        this.loadTaskId = loadTaskId;
        this.elapsedRealtimeMs = elapsedRealtimeMs;
        this.uri = requestSpec.uri;
    }
}
