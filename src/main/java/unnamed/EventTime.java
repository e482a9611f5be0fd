package unnamed;

/** When an analytics event happened, in milliseconds of elapsed realtime. */
public final class EventTime {
    public final long realtimeMs;

    public EventTime(long realtimeMs) {
        this.realtimeMs = realtimeMs;
    }
}
