package unnamed;

import java.util.List;

/** Collects the headers of an RTSP message, starting with those every request carries. */
public final class RtspHeadersBuilder {
    public static final String USER_AGENT = "AndroidXMedia3";

    public final HeaderMultimap entries = new HeaderMultimap();

    /** No headers yet. */
    public RtspHeadersBuilder() {
    }

    /** CSeq and User-Agent, and Session when sessionId is not null. */
    public RtspHeadersBuilder(String sessionId, int cseq) {
        add("CSeq", String.valueOf(cseq));
        add("User-Agent", USER_AGENT);
        if (sessionId != null) {
            add("Session", sessionId);
        }
    }

    public RtspHeadersBuilder add(String name, String value) {
        entries.put(RtspHeaders.canonicalName(name.trim()), value.trim());
        return this;
    }

    /** Header lines "name: value"; IllegalArgumentException for a line without a colon. */
    public RtspHeadersBuilder addAll(List<String> lines) {
        for (String line : lines) {
            int colon = line.indexOf(':');
            Assertions.checkArgument(colon > 0);
            add(line.substring(0, colon), line.substring(colon + 1));
        }
        return this;
    }
}
