package unnamed;

/** A DRM license server's response: its body and how it was loaded. */
public final class DrmResponse {
    public final byte[] data;
    public final LoadEventInfo loadEventInfo;

    public DrmResponse(ResponseBuilder builder) {
        this.data = builder.data;
        this.loadEventInfo = builder.loadEventInfo;
    }
}
