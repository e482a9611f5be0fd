/*
 * Splits the header on commas into tracks and each track on semicolons into attributes, collecting
 * one RtspTrackTiming per track in header order.
 */
package unnamed;

import android.net.Uri;

/** Reads an RTSP RTP-Info header: where each track's RTP stream starts. */
public final class RtpInfoParser {

    /**
     * One RtspTrackTiming per comma-separated track, of "url=..." with "seq=..." and/or "rtptime=...";
     * a relative url is taken against sessionUri. ParserException when a track lacks these.
     */
    public static ImmutableList parse(Uri sessionUri, String rtpInfo) throws ParserException {
        ImmutableListBuilder timings = new ImmutableListBuilder(4);
        for (String track : rtpInfo.split(",")) {
            // Sentinels for a missing rtptime and seq; the check after the loop compares against
            // these exact values.
            long rtpTimestamp = -9223372036854775807L;
            int sequenceNumber = -1;
            Uri uri = null;
            for (String attribute : track.trim().split(";")) {
                int equals = attribute.indexOf('=');
                // With no '=', equals is -1, so name and value are both the whole attribute.
                String name = equals < 0 ? attribute : attribute.substring(0, equals);
                String value = attribute.substring(equals + 1);
                try {
                    switch (name) {
                        case "url":
                            // A relative value such as track1 is appended as a path segment of
                            // sessionUri; an absolute one is used unchanged.
                            uri = Uri.parse(value).isAbsolute() ? Uri.parse(value) : Uri.withAppendedPath(sessionUri, value);
                            break;
                        case "seq":
                            sequenceNumber = Integer.parseInt(value);
                            break;
                        case "rtptime":
                            rtpTimestamp = Long.parseLong(value);
                            break;
                        default:
                            throw ParserException.create("Invalid RTP-Info attribute " + attribute, null);
                    }
                } catch (NumberFormatException e) {
                    throw ParserException.create("Invalid RTP-Info attribute " + attribute, e);
                }
            }
            // A track needs a url and at least one of seq or rtptime; the other may keep its
            // sentinel.
            if (uri == null || (sequenceNumber == -1 && rtpTimestamp == -9223372036854775807L)) {
                throw ParserException.create("Invalid RTP-Info " + track, null);
            }
            timings.add(new RtspTrackTiming(rtpTimestamp, sequenceNumber, uri));
        }
        return timings.build();
    }
}
