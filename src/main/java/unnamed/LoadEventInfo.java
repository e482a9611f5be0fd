/*
 * Keeps a load's task id, URI, elapsed-realtime stamp, byte count and duration, copied once from a
 * LoadEventInfoBuilder. The builder's response headers are not kept.
 */
package unnamed;

import android.net.Uri;

/** What is known of one finished load. */
public final class LoadEventInfo {
    public final long loadTaskId;
    public final Uri uri;
    public final long elapsedRealtimeMs;
    public final long bytesLoaded;
    public final long loadDuration;

    public LoadEventInfo(LoadEventInfoBuilder builder) {
        this.loadTaskId = builder.loadTaskId;
        this.uri = builder.uri;
        this.elapsedRealtimeMs = builder.elapsedRealtimeMs;
        this.bytesLoaded = builder.bytesLoaded;
        this.loadDuration = builder.loadDuration;
    }
}
