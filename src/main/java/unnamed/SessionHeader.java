package unnamed;

/** An RTSP Session header: the session's id and how long the server keeps it without a request. */
public final class SessionHeader {
    public final String id;
    public final long timeoutMs;

    public SessionHeader(String id, long timeoutMs) {
        this.id = id;
        this.timeoutMs = timeoutMs;
    }
}
