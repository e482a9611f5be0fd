package unnamed;

/** The headers of an RTSP message. */
public final class RtspHeaders {
    private static final String[] NAMES = {"Accept", "Authorization", "Content-Base", "CSeq", "Location", "Public",
            "Range", "RTP-Info", "Session", "Transport", "User-Agent", "WWW-Authenticate"};

    public final HeaderMultimap entries;

    public RtspHeaders(RtspHeadersBuilder builder) {
        this.entries = builder.entries;
    }

    /** The standard spelling of a header name that RTSP knows, whatever its case; other names as they are. */
    public static String canonicalName(String name) {
        for (String known : NAMES) {
            if (known.equalsIgnoreCase(name)) {
                return known;
            }
        }
        return name;
    }

    /** The last value of name, or null. */
    public String get(String name) {
        ImmutableList values = entries.get(name);
        return values.isEmpty() ? null : (String) ListUtil.getLast(values);
    }
}
