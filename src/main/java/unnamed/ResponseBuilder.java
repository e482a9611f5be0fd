package unnamed;

/** The parts of a DrmResponse: the response body and its load event info. */
public final class ResponseBuilder {
    public final byte[] data;
    public LoadEventInfo loadEventInfo;

    public ResponseBuilder(byte[] data) {
        this.data = data;
    }
}
