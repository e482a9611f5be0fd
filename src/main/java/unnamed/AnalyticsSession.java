package unnamed;

import android.media.metrics.LogSessionId;

/** A player's id for the platform's media metrics: the log session that its DRM sessions and codecs report under. */
public class AnalyticsSession {
    private final LogSessionId sessionId;

    public AnalyticsSession(LogSessionId sessionId) {
        this.sessionId = sessionId;
    }

    public LogSessionId getSessionId() {
        return sessionId;
    }
}
