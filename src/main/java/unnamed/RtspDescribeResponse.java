package unnamed;

/** A DESCRIBE response: its headers and the media sections of its session description (see SdpParser). */
public final class RtspDescribeResponse {
    public final RtspHeaders headers;
    public final ImmutableList mediaDescriptions;

    public RtspDescribeResponse(RtspHeaders headers, ImmutableList mediaDescriptions) {
        this.headers = headers;
        this.mediaDescriptions = mediaDescriptions;
    }
}
