package unnamed;

import android.media.metrics.LogSessionId;

/** A player's id for the platform's media metrics: the log session that its DRM sessions and codecs report under. */
public class AnalyticsSession {
    /** The id of a player that has none: under its name, a load control keeps the default target buffer size. */
    public static final AnalyticsSession bufferSizes = new AnalyticsSession(null);

    private final LogSessionId sessionId;
    /** The player's name; "" when it has none. */
    public final String video = "";

    public AnalyticsSession(LogSessionId sessionId) {
        this.sessionId = sessionId;
    }

    public LogSessionId getSessionId() {
        return sessionId;
    }
}
